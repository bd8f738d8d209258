package com.zenvirio;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds the activity. initialize does nothing with the request it receives.
 */
class RegisterResponseHandler implements HttpRequestInitializer {
  final RegisterActivity activity;

  RegisterResponseHandler(RegisterActivity registerActivity) {
    this.activity = registerActivity;
  }

  @Override
  public void initialize(HttpRequest request) { }

}
