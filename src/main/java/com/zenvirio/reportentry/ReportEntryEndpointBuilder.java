package com.zenvirio.reportentry;

import com.google.a.a.c.d.e;
import com.google.a.a.d.t;
import com.google.a.a.d.z;

/**
 * Builds ReportEntryEndpoint clients. The with... methods return this builder type, so calls chain
 * without casts.
 */
public final class ReportEntryEndpointBuilder extends com.google.a.a.c.d.a.b_2 {

  public ReportEntryEndpointBuilder(z transport, com.google.a.a.e.d jsonFactory, 
			 t httpRequestInitializer) {
	    // Fixed root URL and service path for the report entry service. withRootUrl and
	    // withServicePath replace them.
	    super(
	        transport,
	        jsonFactory,
	        "https://api-backend.example/_ah/api/",
	        "reportentryendpoint/v1/",
	        httpRequestInitializer,
	        false);
	  }

  /**
   * The single-letter overrides forward to the typed with... methods, so both call paths give the
   * same builder.
   */
  @Override
  public com.google.a.a.c.d.a.b_2 b(e httpRequestInitializer) {
    return withRequestInitializer(httpRequestInitializer);
  }

  /**
   * Each call creates a new endpoint from the builder's current settings.
   */
  public ReportEntryEndpoint build() {
    return new ReportEntryEndpoint(this);
  }

  @Override
  public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
    return withRootUrl(rootUrl);
  }

  public ReportEntryEndpointBuilder withRequestInitializer(
      e httpRequestInitializer) {
    return (ReportEntryEndpointBuilder) super.b(httpRequestInitializer);
  }

  @Override
  public com.google.a.a.c.d.a.b_2 d(String servicePath) {
    return withServicePath(servicePath);
  }

  public ReportEntryEndpointBuilder withRootUrl(String rootUrl) {
    return (ReportEntryEndpointBuilder) super.c(rootUrl);
  }

  public ReportEntryEndpointBuilder withServicePath(String servicePath) {
    return (ReportEntryEndpointBuilder) super.d(servicePath);
  }

}
