/*
 * Collects the transport, JSON factory, URLs and initializers for ReportEntryEndpoint, whose
 * constructor is package-private, and creates it through build(). Every overridden base setter
 * forwards to a with* method that calls the base setter and casts the returned builder back, so
 * chained calls keep the ReportEntryEndpointBuilder type.
 */
package com.zenvirio.reportentry;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

public final class ReportEntryEndpointBuilder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

  public ReportEntryEndpointBuilder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, 
			 HttpRequestInitializer httpRequestInitializer) {
	    // The service path reportentryendpoint/v1/ sits between the root URL and the request path,
	    // so an insert posts to reportentryendpoint/v1/reportentry under the root. The final false
	    // turns off the legacy data wrapper.
	    super(
	        transport,
	        jsonFactory,
	        "https://api-backend.example/_ah/api/",
	        "reportentryendpoint/v1/",
	        httpRequestInitializer,
	        false);
	  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer httpRequestInitializer) {
    return withRequestInitializer(httpRequestInitializer);
  }

  public ReportEntryEndpoint build() {
    return new ReportEntryEndpoint(this);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setRootUrl(String rootUrl) {
    // withRootUrl calls super.setRootUrl, not this override, so the two never call each other in a
    // loop.
    return withRootUrl(rootUrl);
  }

  public ReportEntryEndpointBuilder withRequestInitializer(
      GoogleClientRequestInitializer httpRequestInitializer) {
    return (ReportEntryEndpointBuilder) super.setGoogleClientRequestInitializer(httpRequestInitializer);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setServicePath(String servicePath) {
    return withServicePath(servicePath);
  }

  public ReportEntryEndpointBuilder withRootUrl(String rootUrl) {
    return (ReportEntryEndpointBuilder) super.setRootUrl(rootUrl);
  }

  public ReportEntryEndpointBuilder withServicePath(String servicePath) {
    return (ReportEntryEndpointBuilder) super.setServicePath(servicePath);
  }

}
