package com.zenvirio.feedback;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for {@link FeedbackEndpoint}.
 */

public final class FeedbackEndpointBuilder extends AbstractGoogleJsonClient.Builder {

  /**
   * Returns an instance of a new builder.
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public FeedbackEndpointBuilder(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // Method paths are appended to "feedbackentryendpoint/v1/". The final false means responses
    // are read as the bare JSON object without a "data" wrapper. httpRequestInitializer may be
    // null.
    super(
        transport,
        jsonFactory,
        "https://api-backend.example/_ah/api/",
        "feedbackentryendpoint/v1/",
        httpRequestInitializer,
        false);
  }


  /**
   * Builds a new instance of {@link FeedbackEndpoint}.
   */
  public FeedbackEndpoint build() {

    // Each call makes a new client from the builder's settings at that moment.
    return new FeedbackEndpoint(this);
  }

  /** Covariant override of one of the base builder's String setters. */
  @Override
  public FeedbackEndpointBuilder setRootUrl(String value) {
    // The cast keeps chaining typed as this builder. It throws ClassCastException if the base
    // returns another type.
    return (FeedbackEndpointBuilder) super.setRootUrl(value);
  }

  /** Covariant override of one of the base builder's String setters. */
  @Override
  public FeedbackEndpointBuilder setServicePath(String value) {
    // Same cast rule as setRootUrl.
    return (FeedbackEndpointBuilder) super.setServicePath(value);
  }

  @Override
  public FeedbackEndpointBuilder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
    // Covariant return for chaining during setup.
    return (FeedbackEndpointBuilder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
  }
}
