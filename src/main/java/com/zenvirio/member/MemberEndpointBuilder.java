package com.zenvirio.member;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for {@link MemberEndpoint}.
 */

public final class MemberEndpointBuilder extends AbstractGoogleJsonClient.Builder {


    /**
     * Method paths are appended to "memberendpoint/v1/". The final false reads responses as bare
     * JSON objects without a "data" wrapper. httpRequestInitializer may be null for none.
     */
    public MemberEndpointBuilder(HttpTransport transport, JsonFactory jsonFactory,
                                 HttpRequestInitializer httpRequestInitializer) {
        super(
                transport,
                jsonFactory,
                "https://api-backend.example/_ah/api/",
                "memberendpoint/v1/",
                httpRequestInitializer,
                false);
    }


    /**
     * Builds a new instance of {@link MemberEndpoint}.
     */
    public MemberEndpoint build() {

        // Each call makes a new client from the builder's settings at that moment.
        return new MemberEndpoint(this);
    }

    /** Covariant override of one of the base builder's String setters. */
    @Override
    public MemberEndpointBuilder setRootUrl(String value) {
        // The cast keeps chaining typed as this builder. It throws ClassCastException if the base
        // returns another type.
        return (MemberEndpointBuilder) super.setRootUrl(value);
    }

    /** Covariant override of one of the base builder's String setters. */
    @Override
    public MemberEndpointBuilder setServicePath(String value) {
        // Same cast rule as setRootUrl.
        return (MemberEndpointBuilder) super.setServicePath(value);
    }

    @Override
    public MemberEndpointBuilder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
        // Covariant return for chaining during setup.
        return (MemberEndpointBuilder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
}
