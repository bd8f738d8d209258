package com.zenvirio.polldata.endpoint;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

/**
 * Builder for {@link PollDataClient}.
 */
public final class PollDataClientBuilder extends
    com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

  /**
   * Returns an instance of a new builder.
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer or {@code null} for
   *        none
   */
  public PollDataClientBuilder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // These are the default root URL and service path; withRootUrl and withServicePath replace
    // them. Both defaults end in a slash.
    super(
        transport,
        jsonFactory,
        "https://poll-service.example/_ah/api/",
        "polldataendpoint/v1/",
        httpRequestInitializer,
        false);
  }

  /** Builds a new instance of {@link PollDataClient}. */
  public PollDataClient build() {
    // Each call returns a new client built from this builder.
    return new PollDataClient(this);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(
      com.google.api.client.googleapis.services.GoogleClientRequestInitializer httpRequestInitializer) {
    // The base setter overrides forward to the typed with* methods, so callers get this builder
    // type back and can chain without casting.
    return withRequestInitializer(httpRequestInitializer);
  }

  public PollDataClientBuilder withRequestInitializer(
      com.google.api.client.googleapis.services.GoogleClientRequestInitializer httpRequestInitializer) {
    // The cast assumes the superclass returns this builder; any other type throws
    // ClassCastException.
    return (PollDataClientBuilder) super.setGoogleClientRequestInitializer(httpRequestInitializer);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setRootUrl(String rootUrl) {
    return withRootUrl(rootUrl);
  }

  public PollDataClientBuilder withRootUrl(String rootUrl) {
    return (PollDataClientBuilder) super.setRootUrl(rootUrl);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setServicePath(String servicePath) {
    return withServicePath(servicePath);
  }

  public PollDataClientBuilder withServicePath(
      String servicePath) {
    return (PollDataClientBuilder) super.setServicePath(servicePath);
  }

}
