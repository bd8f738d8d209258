/*
 * Touch listener for the unregister control. On press down it sets UNREGISTERING and clears the
 * registration through GCMIntentService, then falls through to return true. Release is consumed
 * without action, and other actions return false.
 */
package com.zenvirio;

import android.view.MotionEvent;
import android.view.View;

class UnregisterTouchListener implements View.OnTouchListener {
  final RegisterActivity activity;

  UnregisterTouchListener(RegisterActivity registerActivity) {
    this.activity = registerActivity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        activity.updateState(RegistrationState.UNREGISTERING);
        GCMIntentService.clearRegistration(activity.getApplicationContext());
      case MotionEvent.ACTION_UP:
        break;
      default:
        return false;
    }
    return true;
  }
}
