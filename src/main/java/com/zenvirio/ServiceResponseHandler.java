package com.zenvirio;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds the service. initialize does nothing with the request it receives.
 */
class ServiceResponseHandler implements HttpRequestInitializer {
  final GCMIntentService service;

  ServiceResponseHandler(GCMIntentService votingService) {
    this.service = votingService;
  }

  @Override
  public void initialize(HttpRequest request) { }
}
