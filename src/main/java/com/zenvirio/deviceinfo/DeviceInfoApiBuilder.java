package com.zenvirio.deviceinfo;

import com.google.a.a.d.t;
import com.google.a.a.d.z;

/**
 * Each typed with* method calls the super method directly. Calling this.b, this.c or this.d
 * instead would loop back through the overrides below without end.
 */
public final class DeviceInfoApiBuilder extends com.google.a.a.c.d.a.b_2 {

  /**
   * @param transport transport to use for requests
   * @param jsonFactory JSON factory to use for requests
   * @param httpRequestInitializer set request parameters before sending them
   */

  public DeviceInfoApiBuilder(z transport, com.google.a.a.e.d jsonFactory, t httpRequestInitializer)

  {

    // The root URL and service path both end in a slash, and the request templates start without
    // one. Replacements given to withRootUrl or withServicePath should keep that shape.
    super(transport, jsonFactory, "https://endpoints.example/_ah/api/", "deviceinfoendpoint/v1/", httpRequestInitializer, false);

  }

  public DeviceInfoApi b() {

    return new DeviceInfoApi(this);

  }

  public DeviceInfoApiBuilder withGoogleClientRequestInitializer(com.google.a.a.c.d.e crir) {

    // The cast throws ClassCastException if super.b returns anything other than a
    // DeviceInfoApiBuilder.
    return (DeviceInfoApiBuilder) super.b(crir);

  }

  @Override

  public com.google.a.a.c.d.a.b_2 b(com.google.a.a.c.d.e crir) {

    return withGoogleClientRequestInitializer(crir);

  }

  public DeviceInfoApiBuilder withRootUrl(String rootUrl) {

    return (DeviceInfoApiBuilder) super.c(rootUrl);

  }

  @Override

  public com.google.a.a.c.d.a.b_2 c(String rootUrl) {

    return withRootUrl(rootUrl);

  }

  public DeviceInfoApiBuilder withServicePath(String servicePath) {

    return (DeviceInfoApiBuilder) super.d(servicePath);

  }

  @Override

  public com.google.a.a.c.d.a.b_2 d(String servicePath) {

    return withServicePath(servicePath);

  }

}
