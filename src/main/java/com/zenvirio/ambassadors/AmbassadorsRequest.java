package com.zenvirio.ambassadors;

import com.google.api.client.util.Key;

/**
 * Base class for all AmbassadorsApi requests.
 */

public abstract class AmbassadorsRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    /**
     * Unlike the other fields, this one gives ac an explicit name, oauth_token, which differs from
     * the Java field name.
     */
    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    /**
     * @param api client that creates the request
     * @param requestMethod HTTP method
     * @param uriTemplate URI template for the path relative to the base URL
     * @param content request body or {@code null} for none
     * @param responseClass class of the response
     */

    public AmbassadorsRequest(AmbassadorsApi api, String requestMethod, String uriTemplate, Object content, Class<T> responseClass) {

        super(api, requestMethod, uriTemplate, content, responseClass);

    }

    /**
     * Routes the untyped base call to withProperty, which calls super.set. Calling this.set there
     * would recurse.
     */
    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest set(String name, Object value) {

        return withProperty(name, value);

    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest setDisableGZipContent(boolean disableGZipContent) {

        return super.setDisableGZipContent(disableGZipContent);

    }

    /**
     * Sets the prettyPrint query parameter sent with the request.
     */
    public AmbassadorsRequest<T> withPrettyPrint(boolean prettyPrint) {

        this.prettyPrint = prettyPrint;
        return this;

    }

    /**
     * Routes this override through getApi(), which calls super.getAbstractGoogleClient(). Calling this one there would
     * recurse.
     */
    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient getAbstractGoogleClient() {

        return getApi();

    }

    public AmbassadorsRequest<T> withProperty(String name, Object value) {

        return (AmbassadorsRequest<T>) super.set(name, value);

    }

    /** Returns the AmbassadorsApi which created the current request. */

    public final AmbassadorsApi getApi() {

        // The cast holds only while super.getAbstractGoogleClient() returns the api handed to the constructor, which is
        // always an AmbassadorsApi.
        return (AmbassadorsApi) super.getAbstractGoogleClient();

    }

}
