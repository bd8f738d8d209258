package com.zenvirio.member;

/**
 * Base request for the memberendpoint service.
 *
 */

public abstract class MemberRequest<T>
        extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

    /**
     * @param endpoint      MemberEndpoint client object
     * @param requestMethod GET, POST, etc.
     * @param uriTemplate   URI template of this endpoint method
     * @param content       content to send with the request, or {@code null} for none
     * @param responseClass model class the JSON response is parsed into
     */
    public MemberRequest(MemberEndpoint endpoint, String requestMethod, String uriTemplate, Object content, Class<T> responseClass) {
        // The uriTemplate is resolved under the client's service path. Null content sends no body.
        // The parameter fields below stay null, and are not sent, unless given through set.
        super(endpoint, requestMethod, uriTemplate, content, responseClass);
    }

    /**
     * Returns the memberendpoint client object that will service all requests
     */
    @Override
    public final MemberEndpoint getAbstractGoogleClient() {
        // The cast cannot fail, because the only constructor takes a MemberEndpoint. The method is
        // final so subclasses keep this type.
        return (MemberEndpoint) super.getAbstractGoogleClient();
    }

    /**
     * Sets a parameter name and value for any unmapped query fields parameters
     */
    @Override
    public MemberRequest<T> set(String fieldName, Object value) {
        // Names of @Key fields assign those fields. The token must be set as "oauth_token". Any
        // unknown name is added as an extra query parameter.
        return (MemberRequest<T>) super.set(fieldName, value);
    }

    @Override
    public MemberRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        // Covariant return so the call can be chained.
        return (MemberRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    /**
     * The API key.
     */
    @com.google.api.client.util.Key
    private String key;


    /**
     * Selector specifying which fields to include in a partial response.
     */
    @com.google.api.client.util.Key
    private String fields;
    /**
     * Data format for the response.
     */
    @com.google.api.client.util.Key
    private String alt;

    /**
     * Whether the response is pretty-printed.
     */
    @com.google.api.client.util.Key
    private Boolean prettyPrint;


    /**
     * IP address of the end user.
     */
    @com.google.api.client.util.Key
    private String userIp;

    /**
     * OAuth 2.0 token, sent as "oauth_token".
     */
    @com.google.api.client.util.Key("oauth_token")
    private String oauthToken;

    /**
     * Identifier of the user for quota purposes.
     */
    @com.google.api.client.util.Key
    private String quotaUser;
}
