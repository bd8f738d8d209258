package com.zenvirio.recruits.api;

import com.google.a.a.c.d.e;
import com.google.a.a.d.t;
import com.google.a.a.d.z;

public final class RecruitsApiBuilder extends com.google.a.a.c.d.a.b_2 {
      public RecruitsApiBuilder(z transport, com.google.a.a.e.d jsonFactory, t httpRequestInitializer) {
        super(
                transport,
                jsonFactory,
                "https://api-backend.example/_ah/api/" ,
                "recruitsendpoint/v1/",
                httpRequestInitializer,
                false);
        }

      @Override
      public com.google.a.a.c.d.a.b_2 b(e googleClientRequestInitializer) {
        // b, c and d forward to the typed with... methods, which call super.b, super.c and
        // super.d. Those must stay super calls, or each pair recurses without end.
        return withGoogleClientRequestInitializer(googleClientRequestInitializer);
      }

      /** Builds a new instance of {@link RecruitsApi}. */
      public RecruitsApi build() {
        // Each call returns a new RecruitsApi built from this builder.
        return new RecruitsApi(this);
      }

      @Override
      public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
        return withRootUrl(rootUrl);
      }

      public RecruitsApiBuilder withGoogleClientRequestInitializer(
          e googleClientRequestInitializer) {
        // Must call super.b: this.b forwards back here.
        return (RecruitsApiBuilder) super.b(googleClientRequestInitializer);
      }

      @Override
      public com.google.a.a.c.d.a.b_2 d(String servicePath) {
        return withServicePath(servicePath);
      }

      public RecruitsApiBuilder withRootUrl(String rootUrl) {
        return (RecruitsApiBuilder) super.c(rootUrl);
      }

      public RecruitsApiBuilder withServicePath(String servicePath) {
        return (RecruitsApiBuilder) super.d(servicePath);
      }
}
