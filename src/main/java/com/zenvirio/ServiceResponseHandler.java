package com.zenvirio;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds the service. b does nothing with the request it receives.
 */
class ServiceResponseHandler implements t {
  final GCMIntentService service;

  ServiceResponseHandler(GCMIntentService votingService) {
    this.service = votingService;
  }

  @Override
  public void b(r request) { }
}
