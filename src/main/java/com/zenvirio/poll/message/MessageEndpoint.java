package com.zenvirio.poll.message;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for {@link MessageEndpointRequests}.
 */
public final class MessageEndpoint extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * @param transport
     *        HTTP transport
     * @param jsonFactory
     *        JSON factory
     * @param httpRequestInitializer
     *        HTTP request initializer or {@code null} for none
     */
    public MessageEndpoint(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        super(transport, jsonFactory, "https://backend.example/_ah/api/", "myMessageEndpoint/v1/", httpRequestInitializer, false);
    }

    /** Builds a new client from this builder. */
    public MessageEndpointRequests build() {
        // Passes this builder itself to the client; the client constructor is package-private, so
        // this is the way to obtain one.
        return new MessageEndpointRequests(this);
    }

    /**
     * The cast holds only if the super setter returns this builder.
     */
    public MessageEndpoint setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
        return (MessageEndpoint) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setServicePath(String servicePath) {
        return super.setServicePath(servicePath);
    }

    public MessageEndpoint setRootUrl(String rootUrl) {
        return (MessageEndpoint) super.setRootUrl(rootUrl);
    }

    public MessageEndpoint setApplicationName(String applicationName) {
        return (MessageEndpoint) super.setApplicationName(applicationName);
    }
}
