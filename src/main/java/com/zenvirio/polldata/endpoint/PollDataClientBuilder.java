package com.zenvirio.polldata.endpoint;

import com.google.a.a.d.t;
import com.google.a.a.d.z;

/**
 * Builder for {@link PollDataClient}.
 */
public final class PollDataClientBuilder extends
    com.google.a.a.c.d.a.b_2 {

  /**
   * Returns an instance of a new builder.
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer or {@code null} for
   *        none
   */
  public PollDataClientBuilder(z transport, com.google.a.a.e.d jsonFactory,
      t httpRequestInitializer) {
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
  public PollDataClient b() {
    // Each call returns a new client built from this builder.
    return new PollDataClient(this);
  }

  @Override
  public com.google.a.a.c.d.a.b_2 b(
      com.google.a.a.c.d.e httpRequestInitializer) {
    // The overrides b, c and d forward to the typed with* methods, so callers get this builder
    // type back and can chain without casting.
    return withRequestInitializer(httpRequestInitializer);
  }

  public PollDataClientBuilder withRequestInitializer(
      com.google.a.a.c.d.e httpRequestInitializer) {
    // The cast assumes the superclass returns this builder; any other type throws
    // ClassCastException.
    return (PollDataClientBuilder) super.b(httpRequestInitializer);
  }

  @Override
  public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
    return withRootUrl(rootUrl);
  }

  public PollDataClientBuilder withRootUrl(String rootUrl) {
    return (PollDataClientBuilder) super.c(rootUrl);
  }

  @Override
  public com.google.a.a.c.d.a.b_2 d(String servicePath) {
    return withServicePath(servicePath);
  }

  public PollDataClientBuilder withServicePath(
      String servicePath) {
    return (PollDataClientBuilder) super.d(servicePath);
  }

}
