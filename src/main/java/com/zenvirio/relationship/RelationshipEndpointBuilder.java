/*
 * Collects the transport, JSON factory, URLs and initializers that RelationshipEndpoint needs, and
 * creates it through build(), the way to reach its package-private constructor from outside the
 * package. Each overridden base setter forwards to a with* method that calls the base setter and
 * casts the result back, so chains keep this builder type.
 */
package com.zenvirio.relationship;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

public final class RelationshipEndpointBuilder
        extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

  public RelationshipEndpointBuilder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, 
			 HttpRequestInitializer httpRequestInitializer) {
	    // Requests resolve against root URL, then service path, then request path: a delete with
	    // id 7 lands on relationshipendpoint/v1/relationship/7 under the root. The final false
	    // turns off the legacy data wrapper.
	    super(
	        transport,
	        jsonFactory,
	        "https://api-backend.example/_ah/api/",
	        "relationshipendpoint/v1/",
	        httpRequestInitializer,
	        false);
	  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer httpRequestInitializer) {
    // There is no loop: withRequestInitializer calls the base class setter, not this override.
    return withRequestInitializer(httpRequestInitializer);
  }

  public RelationshipEndpoint build() {
    return new RelationshipEndpoint(this);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setRootUrl(String rootUrl) {
    return withRootUrl(rootUrl);
  }

  public RelationshipEndpointBuilder withRequestInitializer(
      GoogleClientRequestInitializer httpRequestInitializer) {
    return (RelationshipEndpointBuilder) super.setGoogleClientRequestInitializer(httpRequestInitializer);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setServicePath(String servicePath) {
    return withServicePath(servicePath);
  }

  public RelationshipEndpointBuilder withRootUrl(String rootUrl) {
    return (RelationshipEndpointBuilder) super.setRootUrl(rootUrl);
  }

  public RelationshipEndpointBuilder withServicePath(String servicePath) {
    return (RelationshipEndpointBuilder) super.setServicePath(servicePath);
  }

}
