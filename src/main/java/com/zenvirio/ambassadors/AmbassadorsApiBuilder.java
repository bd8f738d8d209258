package com.zenvirio.ambassadors;

import com.google.a.a.d.t;
import com.google.a.a.d.z;

/**
 * Each typed with* method calls the super method directly. Calling this.b, this.c or this.d would
 * loop through the overrides below without end.
 */
public final class AmbassadorsApiBuilder extends com.google.a.a.c.d.a.b_2 {

  /**
   * @param transport transport to use for requests
   * @param jsonFactory JSON factory to use for requests
   * @param httpRequestInitializer set request parameters before sending them
   */

  public AmbassadorsApiBuilder(z transport, com.google.a.a.e.d jsonFactory, t httpRequestInitializer)

  {

    // The root URL and service path end in a slash, and templates start without one. Keep that
    // shape in replacements.
    super(transport, jsonFactory, "https://endpoints.example/_ah/api/", "ambassadorsendpoint/v1/", httpRequestInitializer, false);

  }

  public AmbassadorsApi b() {

    return new AmbassadorsApi(this);

  }

  public AmbassadorsApiBuilder withGoogleClientRequestInitializer(com.google.a.a.c.d.e crir) {

    // The cast throws ClassCastException if super.b returns anything other than an
    // AmbassadorsApiBuilder.
    return (AmbassadorsApiBuilder) super.b(crir);

  }

  @Override

  public com.google.a.a.c.d.a.b_2 b(com.google.a.a.c.d.e crir) {

    return withGoogleClientRequestInitializer(crir);

  }

  public AmbassadorsApiBuilder withRootUrl(String rootUrl) {

    return (AmbassadorsApiBuilder) super.c(rootUrl);

  }

  @Override

  public com.google.a.a.c.d.a.b_2 c(String rootUrl) {

    return withRootUrl(rootUrl);

  }

  public AmbassadorsApiBuilder withServicePath(String servicePath) {

    return (AmbassadorsApiBuilder) super.d(servicePath);

  }

  @Override

  public com.google.a.a.c.d.a.b_2 d(String servicePath) {

    return withServicePath(servicePath);

  }

}
