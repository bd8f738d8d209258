package com.zenvirio;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds the activity. b does nothing with the request it receives.
 */
class RegisterResponseHandler implements t {
  final RegisterActivity activity;

  RegisterResponseHandler(RegisterActivity registerActivity) {
    this.activity = registerActivity;
  }

  @Override
  public void b(r request) { }

}
