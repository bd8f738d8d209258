package com.zenvirio;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;

/**
 * Request initializer that calls {@code setDisableGZipContent(true)} on each {@link AbstractGoogleClientRequest} when the
 * endpoint is not https.
 */
class HttpsRequestInitializer implements GoogleClientRequestInitializer {
  private final boolean secure;

  HttpsRequestInitializer(boolean isSecure) {
    this.secure = isSecure;
  }

  @Override
  public void initialize(AbstractGoogleClientRequest<?> request) {
    // Https endpoints leave each request untouched. Only other endpoints get a(true).
    if (!secure) {
      request.setDisableGZipContent(true);
    }
  }
}
