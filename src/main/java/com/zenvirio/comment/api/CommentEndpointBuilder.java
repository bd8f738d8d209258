/*
 * Configures and creates CommentEndpoint clients. The constructor fixes a default root URL and the
 * "commentendpoint/v1/" service path, and the setters can change them before building. The
 * overriding setters only narrow the return type so that calls can be chained without casts.
 */
package com.zenvirio.comment.api;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for {@link CommentEndpoint}.
 */

public final class CommentEndpointBuilder extends AbstractGoogleJsonClient.Builder {

    public CommentEndpointBuilder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        super(transport,
                jsonFactory, "https://endpoints-backend.example/_ah/api/",
                "commentendpoint/v1/",
                httpRequestInitializer, false);
    }

    /**
     * Builds a new instance of {@link CommentEndpoint}.
     */
    @Override
    public CommentEndpoint build() {
        // The endpoint reads its transport, URLs and initializers from this builder, so every
        // setter must be called before build().
        return new CommentEndpoint(this);
    }

    @Override
    public CommentEndpointBuilder setRootUrl(String rootUrl) {
        return (CommentEndpointBuilder) super.setRootUrl(rootUrl);
    }

    @Override
    public CommentEndpointBuilder setServicePath(String servicePath) {
        return (CommentEndpointBuilder) super.setServicePath(servicePath);
    }

    @Override
    public CommentEndpointBuilder setGoogleClientRequestInitializer(
            GoogleClientRequestInitializer googleClientRequestInitializer) {
        return (CommentEndpointBuilder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
}
