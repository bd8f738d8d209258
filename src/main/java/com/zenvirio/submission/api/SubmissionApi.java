package com.zenvirio.submission.api;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

/**
 * Builder for the votrsubmissionendpoint (v1) client.
 */
public final class SubmissionApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * @param transport              HTTP transport
     * @param jsonFactory            JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public SubmissionApi(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer
            httpRequestInitializer) {
        // Request templates such as votrsubmission/{id} are appended after this root and service
        // path, which is why both strings end in a slash.
        super(
                transport,
                jsonFactory,
                "https://endpoints.example/_ah/api/",
                "votrsubmissionendpoint/v1/",
                httpRequestInitializer,
                false);
    }

    /**
     * Builds a new client for the submission endpoint.
     */
    public SubmissionRequestFactory createRequestFactory() {
        // Each call returns a new factory bound to this builder.
        return new SubmissionRequestFactory(this);
    }

    @Override
    public SubmissionRequestFactory build() {
        return createRequestFactory();
    }

    public SubmissionApi setGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer initializer) {
        return (SubmissionApi) super.setGoogleClientRequestInitializer(initializer);
    }

    public SubmissionApi setRootUrl(String rootUrl) {
        return (SubmissionApi) super.setRootUrl(rootUrl);
    }

    public SubmissionApi setServicePath(String servicePath) {
        return (SubmissionApi) super.setServicePath(servicePath);
    }
}
