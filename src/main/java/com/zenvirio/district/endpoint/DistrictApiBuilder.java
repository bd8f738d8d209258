/*
 * Configures and creates DistrictApi clients. The constructor fixes the root URL and the
 * districtendpoint service path, which setRootUrl and setServicePath can later replace. The
 * setters return this builder typed as DistrictApiBuilder, so calls can chain before build.
 */
package com.zenvirio.district.endpoint;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

public final class DistrictApiBuilder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {


	public DistrictApiBuilder(HttpTransport transport,
			com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
		super(
				 transport,
				 jsonFactory,
				 "https://api-server.example/_ah/api/",
				 "districtendpoint/v1/",
				 httpRequestInitializer,
				 false);
	}
	

	  /** Builds a new instance of {@link DistrictApi}. */
	  public DistrictApi build() {
	    // The builder passes itself in because the DistrictApi constructor is package-private and
	    // reads its settings from the builder.
	    return new DistrictApi(this);
	  }

	  /**
	   * Routed to setRequestInitializer so that the generic library setter and the typed setter
	   * store the initializer the same way.
	   */
	  @Override
	  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer requestInitializer) {
	    return setRequestInitializer(requestInitializer);
	  }

	  public DistrictApiBuilder setRootUrl(String rootUrl) {
	    return (DistrictApiBuilder) super.setRootUrl(rootUrl);
	  }

	  public DistrictApiBuilder setServicePath(String servicePath) {
	    return (DistrictApiBuilder) super.setServicePath(servicePath);
	  }

	  public DistrictApiBuilder setRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer httpRequestInitializer) {
	    return (DistrictApiBuilder) super.setGoogleClientRequestInitializer(httpRequestInitializer);
	  }



}
