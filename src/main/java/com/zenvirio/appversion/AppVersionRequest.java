package com.zenvirio.appversion;

/**
 * Base request for the appversionendpoint service.
 *
 */

public abstract class AppVersionRequest<T>
        extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param endpoint AppVersionEndpoint client object
   * @param requestMethod GET, POST, etc.
   * @param uriTemplate URI template of this endpoint method
   * @param content content to send with the request, or {@code null} for none
   * @param responseClass model class the JSON response is parsed into
   */
  public AppVersionRequest(AppVersionEndpoint endpoint, String requestMethod, String uriTemplate, Object content, Class<T> responseClass) {
    // The uriTemplate is resolved under the client's service path. The parameter fields below have
    // no setters, so each stays null, and is not sent, unless given through set.
    super(endpoint, requestMethod, uriTemplate, content, responseClass);
  }

  /** Returns the appversionendpoint client object that will service all requests */
  @Override
  public final AppVersionEndpoint getAbstractGoogleClient() {
    // The cast cannot fail, because the only constructor takes an AppVersionEndpoint. The method
    // is final so every subclass keeps this type.
    return (AppVersionEndpoint) super.getAbstractGoogleClient();
  }

  /** Sets a parameter name and value for any unmapped query fields parameters */
  @Override
  public AppVersionRequest<T> set(String fieldName, Object value) {
    // A name that matches a @Key field assigns that field. Any other name becomes an extra query
    // parameter. The OAuth token must be set as "oauth_token", its wire name, not as "oauthToken".
    return (AppVersionRequest<T>) super.set(fieldName, value);
  }

  @Override
  public AppVersionRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // Covariant return so the call can be chained.
    return (AppVersionRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  /** The API key. */
  @com.google.api.client.util.Key
  private String key;


  /** Selector specifying which fields to include in a partial response. */
  @com.google.api.client.util.Key
  private String fields;
  /** Data format for the response. */
  @com.google.api.client.util.Key
  private String alt;

  /** Whether the response is pretty-printed. */
  @com.google.api.client.util.Key
  private Boolean prettyPrint;

  /** IP address of the end user. */
  @com.google.api.client.util.Key
  private String userIp;

  /** OAuth 2.0 token, sent as "oauth_token". */
  @com.google.api.client.util.Key ("oauth_token")
  private String oauthToken;

  /** Identifier of the user for quota purposes. */
  @com.google.api.client.util.Key
  private String quotaUser;
}
