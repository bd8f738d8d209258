/*
 * Configures and creates RecruitsApi clients: the constructor fixes transport, JSON factory, root
 * URL and service path, and build() passes this builder to the RecruitsApi constructor. Each
 * overridden base setter forwards to a typed with... method, which calls the matching super setter
 * and casts the result back to RecruitsApiBuilder, so chained calls keep the subclass type.
 */
package com.zenvirio.recruits.api;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

public final class RecruitsApiBuilder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {
      public RecruitsApiBuilder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        // The request base is the root URL followed by the service path, so the "recruits" path
        // from insert resolves under .../_ah/api/recruitsendpoint/v1/.
        super(
                transport,
                jsonFactory,
                "https://api-backend.example/_ah/api/" ,
                "recruitsendpoint/v1/",
                httpRequestInitializer,
                false);
        }

      @Override
      public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
        // The base setter overrides forward to the typed with... methods, which call the super
        // setters. Those must stay super calls, or each pair recurses without end.
        return withGoogleClientRequestInitializer(googleClientRequestInitializer);
      }

      /** Builds a new instance of {@link RecruitsApi}. */
      public RecruitsApi build() {
        // Each call creates a new client from the builder's current settings.
        return new RecruitsApi(this);
      }

      @Override
      public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setRootUrl(String rootUrl) {
        // Like the initializer pair, withRootUrl must keep calling super.setRootUrl, or the two
        // recurse.
        return withRootUrl(rootUrl);
      }

      public RecruitsApiBuilder withGoogleClientRequestInitializer(
          GoogleClientRequestInitializer googleClientRequestInitializer) {
        // Must call the super setter: this.setGoogleClientRequestInitializer forwards back here.
        return (RecruitsApiBuilder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
      }

      @Override
      public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setServicePath(String servicePath) {
        return withServicePath(servicePath);
      }

      public RecruitsApiBuilder withRootUrl(String rootUrl) {
        // The cast holds because the super setter returns this builder.
        return (RecruitsApiBuilder) super.setRootUrl(rootUrl);
      }

      public RecruitsApiBuilder withServicePath(String servicePath) {
        // Must stay a super call, since setServicePath forwards back here.
        return (RecruitsApiBuilder) super.setServicePath(servicePath);
      }
}
