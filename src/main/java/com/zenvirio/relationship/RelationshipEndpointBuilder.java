package com.zenvirio.relationship;

import com.google.a.a.c.d.e;
import com.google.a.a.d.t;
import com.google.a.a.d.z;

/**
 * Builds RelationshipEndpoint clients. The with... methods return this builder type, so calls
 * chain without casts.
 */
public final class RelationshipEndpointBuilder
        extends com.google.a.a.c.d.a.b_2 {

  public RelationshipEndpointBuilder(z transport, com.google.a.a.e.d jsonFactory, 
			 t httpRequestInitializer) {
	    // Fixed root URL and service path for the relationship service. withRootUrl and
	    // withServicePath replace them.
	    super(
	        transport,
	        jsonFactory,
	        "https://api-backend.example/_ah/api/",
	        "relationshipendpoint/v1/",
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
  public RelationshipEndpoint build() {
    return new RelationshipEndpoint(this);
  }

  @Override
  public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
    return withRootUrl(rootUrl);
  }

  public RelationshipEndpointBuilder withRequestInitializer(
      e httpRequestInitializer) {
    return (RelationshipEndpointBuilder) super.b(httpRequestInitializer);
  }

  @Override
  public com.google.a.a.c.d.a.b_2 d(String servicePath) {
    return withServicePath(servicePath);
  }

  public RelationshipEndpointBuilder withRootUrl(String rootUrl) {
    return (RelationshipEndpointBuilder) super.c(rootUrl);
  }

  public RelationshipEndpointBuilder withServicePath(String servicePath) {
    return (RelationshipEndpointBuilder) super.d(servicePath);
  }

}
