package com.zenvirio.poll.message;

import com.google.a.a.c.d.e;
import com.google.a.a.d.t;
import com.google.a.a.d.z;
import com.google.a.a.e.d;

/**
 * Builder for {@link MessageEndpointRequests}.
 */
public final class MessageEndpoint extends com.google.a.a.c.d.a.b_2 {

    /**
     * @param transport
     *        HTTP transport
     * @param jsonFactory
     *        JSON factory
     * @param httpRequestInitializer
     *        HTTP request initializer or {@code null} for none
     */
    public MessageEndpoint(z transport, d jsonFactory, t httpRequestInitializer) {
        super(transport, jsonFactory, "https://backend.example/_ah/api/", "myMessageEndpoint/v1/", httpRequestInitializer, false);
    }

    /**
     * The base-typed b, c and d route to the typed setters, which call super directly; pointing a
     * setter back at b, c or d would recurse.
     */
    @Override
    public com.google.a.a.c.d.a.b_2 b(e googleClientRequestInitializer) {
        return setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    /** Builds a new client from this builder. */
    public MessageEndpointRequests build() {
        // Passes this builder itself to the client; the client constructor is package-private, so
        // this is the way to obtain one.
        return new MessageEndpointRequests(this);
    }

    @Override
    public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
        return setRootUrl(rootUrl);
    }

    /**
     * The cast holds only if super.b returns this builder.
     */
    public MessageEndpoint setGoogleClientRequestInitializer(e googleClientRequestInitializer) {
        return (MessageEndpoint) super.b(googleClientRequestInitializer);
    }

    @Override
    public com.google.a.a.c.d.a.b_2 d(String applicationName) {
        return setApplicationName(applicationName);
    }

    public MessageEndpoint setRootUrl(String rootUrl) {
        return (MessageEndpoint) super.c(rootUrl);
    }

    public MessageEndpoint setApplicationName(String applicationName) {
        return (MessageEndpoint) super.d(applicationName);
    }
}
