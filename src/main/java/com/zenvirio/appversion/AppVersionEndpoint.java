package com.zenvirio.appversion;

/**
 * Client for the appversionendpoint service.
 *
 * <p>
 * Instances are created through {@link AppVersionEndpointBuilder}.
 * </p>
 */
public class AppVersionEndpoint extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Fails when the google-api-client in use is older than 1.15.
  static {
    // Runs once, when the class loads. A 1.14 library fails the check, and so does any 2.x
    // library, because the major version must be exactly 1. The class then cannot be used at all,
    // so no request is ever built against an unsupported library.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the appversionendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * @param builder builder
   */
  AppVersionEndpoint(AppVersionEndpointBuilder builder) {
    super(builder);
  }

  /**
   * This only passes through. The base applies the builder's request initializer, if one was set.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Creates a request for the method "list_active_app_version".
   *
   * @return the request
   * @throws java.io.IOException
   */
  public ListActiveAppVersion listActiveAppVersion() throws java.io.IOException {
    // Initializing before the request is returned means anything the caller sets afterwards
    // overrides what the initializer set.
    ListActiveAppVersion result = new ListActiveAppVersion(this);
    initialize(result);
    return result;
  }
}
