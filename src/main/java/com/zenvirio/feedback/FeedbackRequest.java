package com.zenvirio.feedback;

/**
 * Base request for the feedbackentryendpoint service.
 *
 */

public abstract class FeedbackRequest<T>
        extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param endpoint FeedbackEndpoint client object
   * @param requestMethod GET, POST, etc.
   * @param uriTemplate URI template of this endpoint method
   * @param content content to send with the request, or {@code null} for none
   * @param responseClass model class the JSON response is parsed into
   */
  public FeedbackRequest(FeedbackEndpoint endpoint, String requestMethod, String uriTemplate, Object content, Class<T> responseClass) {
    // Passing null content sends no body. The parameter fields below stay null, and are not sent,
    // unless given through set.
    super(endpoint, requestMethod, uriTemplate, content, responseClass);
  }

  /** Returns the feedbackentryendpoint client object that will service all requests */
  @Override
  public final FeedbackEndpoint getAbstractGoogleClient() {
    // The cast cannot fail, because the only constructor takes a FeedbackEndpoint.
    return (FeedbackEndpoint) super.getAbstractGoogleClient();
  }

  /** Sets a parameter name and value for any unmapped query fields parameters */
  @Override
  public FeedbackRequest<T> set(String fieldName, Object value) {
    // Known names such as "fields" assign the matching field. Use "oauth_token" for the token. Any
    // other name is sent as an extra query parameter.
    return (FeedbackRequest<T>) super.set(fieldName, value);
  }

  @Override
  public FeedbackRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // Covariant return so the call can be chained.
    return (FeedbackRequest<T>) super.setDisableGZipContent(disableGZipContent);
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
