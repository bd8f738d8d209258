package com.zenvirio.submission.api;

import com.google.a.a.d.t;
import com.google.a.a.d.z;

/**
 * Builder for the votrsubmissionendpoint (v1) client.
 */
public final class SubmissionApi extends com.google.a.a.c.d.a.b_2 {

    /**
     * @param transport              HTTP transport
     * @param jsonFactory            JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public SubmissionApi(z transport, com.google.a.a.e.d jsonFactory, t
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

    @Override
    public com.google.a.a.c.d.a.b_2 b(com.google.a.a.c.d.e initializer) {
        // Forwards to the typed setter, which calls super.b; calling this.b there instead would
        // recurse.
        return setGoogleClientRequestInitializer(initializer);
    }

    /**
     * Builds a new client for the submission endpoint.
     */
    public SubmissionRequestFactory createRequestFactory() {
        // Each call returns a new factory bound to this builder.
        return new SubmissionRequestFactory(this);
    }

    @Override
    public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
        return setRootUrl(rootUrl);
    }

    public SubmissionApi setGoogleClientRequestInitializer(com.google.a.a.c.d.e initializer) {
        return (SubmissionApi) super.b(initializer);
    }

    @Override
    public com.google.a.a.c.d.a.b_2 d(String servicePath) {
        return setServicePath(servicePath);
    }

    public SubmissionApi setRootUrl(String rootUrl) {
        return (SubmissionApi) super.c(rootUrl);
    }

    public SubmissionApi setServicePath(String servicePath) {
        return (SubmissionApi) super.d(servicePath);
    }
}
