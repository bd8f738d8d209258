package com.zenvirio.appversion;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for {@link AppVersionEndpoint}.
 */
public final class AppVersionEndpointBuilder extends AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport              HTTP transport
     * @param jsonFactory            JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public AppVersionEndpointBuilder(HttpTransport transport, JsonFactory jsonFactory,
                                     HttpRequestInitializer httpRequestInitializer) {
        // Each method path is appended to the service path "appversionendpoint/v1/", e.g.
        // "appversionendpoint/v1/list_active_app_version". The final false means responses are
        // parsed as the bare JSON object rather than taken from a "data" wrapper.
        // httpRequestInitializer may be null.
        super(
                transport,
                jsonFactory,
                "https://api-backend.example/_ah/api/",
                "appversionendpoint/v1/",
                httpRequestInitializer,
                false);
    }


    /**
     * Builds a new instance of {@link AppVersionEndpoint}.
     */
    public AppVersionEndpoint build() {

        // Each call makes a new client from the builder's settings at that moment.
        return new AppVersionEndpoint(this);
    }

    /** Covariant override of one of the base builder's String setters. */
    @Override
    public AppVersionEndpointBuilder setRootUrl(String value) {
        // The cast keeps chained calls typed as this builder. It throws ClassCastException if the
        // base returns anything other than this builder type.
        return (AppVersionEndpointBuilder) super.setRootUrl(value);
    }

    /** Covariant override of one of the base builder's String setters. */
    @Override
    public AppVersionEndpointBuilder setServicePath(String value) {
        // Same cast rule as setRootUrl.
        return (AppVersionEndpointBuilder) super.setServicePath(value);
    }

    @Override
    public AppVersionEndpointBuilder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
        // Returns this builder type so setup calls can keep chaining.
        return (AppVersionEndpointBuilder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
}
