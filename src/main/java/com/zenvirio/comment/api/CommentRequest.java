/*
 * Base class for the commentendpoint requests. It passes the client, HTTP method, URI template,
 * body and response type up to the library request class, and declares the standard query
 * parameters that its @Key fields map to. The overrides only narrow return types, so chained calls
 * keep the CommentEndpoint and CommentRequest types.
 */
package com.zenvirio.comment.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Base class for all commentendpoint requests.
 * <p/>
 */

public abstract class CommentRequest<T> extends AbstractGoogleJsonClientRequest<T> {

    public CommentRequest(CommentEndpoint client, String requestMethod, String uriTemplate,
                          Object content, Class<T> responseClass) {
        super(client, requestMethod, uriTemplate, content, responseClass);
    }

    // Standard query parameters sent with each request
    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    /**
     * Sent under the query name oauth_token, not under the field name.
     */
    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    @Override
    public final CommentEndpoint getAbstractGoogleClient() {
        // The cast holds because the constructor accepts only a CommentEndpoint as its client.
        return (CommentEndpoint) super.getAbstractGoogleClient();
    }

    @Override
    public CommentRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (CommentRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public CommentRequest<T> set(String name, Object value) {
        return (CommentRequest<T>) super.set(name, value);
    }
}
