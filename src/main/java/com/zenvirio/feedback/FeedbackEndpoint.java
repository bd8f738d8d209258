package com.zenvirio.feedback;

import com.zenvirio.feedback.model.FeedbackEntry;

/**
 * Client for the feedbackentryendpoint service.
 *
 * <p>
 * Instances are created through {@link FeedbackEndpointBuilder}.
 * </p>
 */
public class FeedbackEndpoint extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Fails when the google-api-client in use is older than 1.15.
  static {
    // Runs once, when the class loads. Versions 1.14 and 2.x both fail the check, because the
    // major version must equal 1, and the class is then unusable.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the feedbackentryendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * @param builder builder
   */
  FeedbackEndpoint(FeedbackEndpointBuilder builder) {
    super(builder);
  }

  /**
   * Creates a request for the method "feedbackentry".
   *
   * @param content the {@link com.zenvirio.feedback.model.FeedbackEntry}
   * @return the request
   * @throws java.io.IOException
   */
  public InsertFeedbackEntry insertFeedbackEntry(FeedbackEntry content) throws java.io.IOException {
    // The entry becomes the POST body. content is not checked for null here.
    InsertFeedbackEntry result = new InsertFeedbackEntry(this, content);
    // Applying the initializer before the request is returned lets later caller settings override
    // it.
    initialize(result);
    return result;
  }

  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    // This only passes through to the base, which runs the builder's request initializer if one
    // was set.
    super.initialize(httpClientRequest);
  }
}
