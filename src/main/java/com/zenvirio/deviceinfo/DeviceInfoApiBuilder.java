package com.zenvirio.deviceinfo;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

/**
 * Each typed with* method calls the super method directly. Calling the overridden setters on this
 * instead would loop back through the overrides below without end.
 */
public final class DeviceInfoApiBuilder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

  /**
   * @param transport transport to use for requests
   * @param jsonFactory JSON factory to use for requests
   * @param httpRequestInitializer set request parameters before sending them
   */

  public DeviceInfoApiBuilder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer)

  {

    // The root URL and service path both end in a slash, and the request templates start without
    // one. Replacements given to withRootUrl or withServicePath should keep that shape.
    super(transport, jsonFactory, "https://endpoints.example/_ah/api/", "deviceinfoendpoint/v1/", httpRequestInitializer, false);

  }

  public DeviceInfoApi build() {

    return new DeviceInfoApi(this);

  }

  public DeviceInfoApiBuilder withGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer crir) {

    // The cast throws ClassCastException if the super setter returns anything other than a
    // DeviceInfoApiBuilder.
    return (DeviceInfoApiBuilder) super.setGoogleClientRequestInitializer(crir);

  }

  @Override

  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer crir) {

    return withGoogleClientRequestInitializer(crir);

  }

  public DeviceInfoApiBuilder withRootUrl(String rootUrl) {

    return (DeviceInfoApiBuilder) super.setRootUrl(rootUrl);

  }

  @Override

  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setRootUrl(String rootUrl) {

    return withRootUrl(rootUrl);

  }

  public DeviceInfoApiBuilder withServicePath(String servicePath) {

    return (DeviceInfoApiBuilder) super.setServicePath(servicePath);

  }

  @Override

  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setServicePath(String servicePath) {

    return withServicePath(servicePath);

  }

}
