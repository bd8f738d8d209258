package com.zenvirio.ambassadors;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

/**
 * Each typed with* method calls the super method directly. Calling the overridden setters on this would
 * loop through the overrides below without end.
 */
public final class AmbassadorsApiBuilder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

  /**
   * @param transport transport to use for requests
   * @param jsonFactory JSON factory to use for requests
   * @param httpRequestInitializer set request parameters before sending them
   */

  public AmbassadorsApiBuilder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer)

  {

    // The root URL and service path end in a slash, and templates start without one. Keep that
    // shape in replacements.
    super(transport, jsonFactory, "https://endpoints.example/_ah/api/", "ambassadorsendpoint/v1/", httpRequestInitializer, false);

  }

  public AmbassadorsApi build() {

    return new AmbassadorsApi(this);

  }

  public AmbassadorsApiBuilder withGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer crir) {

    // The cast throws ClassCastException if the super setter returns anything other than an
    // AmbassadorsApiBuilder.
    return (AmbassadorsApiBuilder) super.setGoogleClientRequestInitializer(crir);

  }

  @Override

  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer crir) {

    return withGoogleClientRequestInitializer(crir);

  }

  public AmbassadorsApiBuilder withRootUrl(String rootUrl) {

    return (AmbassadorsApiBuilder) super.setRootUrl(rootUrl);

  }

  @Override

  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setRootUrl(String rootUrl) {

    return withRootUrl(rootUrl);

  }

  public AmbassadorsApiBuilder withServicePath(String servicePath) {

    return (AmbassadorsApiBuilder) super.setServicePath(servicePath);

  }

  @Override

  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setServicePath(String servicePath) {

    return withServicePath(servicePath);

  }

}
