package com.zenvirio;

import com.google.a.a.c.d.c;
import com.google.a.a.c.d.e;

/**
 * Request initializer that calls {@code a(true)} on each {@link c} when the
 * endpoint is not https.
 */
class HttpsRequestInitializer implements e {
  private final boolean secure;

  HttpsRequestInitializer(boolean isSecure) {
    this.secure = isSecure;
  }

  @Override
  public void a(c<?> request) {
    // Https endpoints leave each request untouched. Only other endpoints get a(true).
    if (!secure) {
      request.a(true);
    }
  }
}
