/*
 * Touch listener for the register control. On press down it sets the activity to REGISTERING and
 * asks GCMIntentService to register the device. If that call throws, it logs the exception, shows
 * an error and reverts to UNREGISTERED. Press down and release are consumed; other actions are
 * not.
 */
package com.zenvirio;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class RegisterTouchListener implements View.OnTouchListener {
  final RegisterActivity activity;

  RegisterTouchListener(RegisterActivity registerActivity) {
    this.activity = registerActivity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
  	// Masking strips the pointer index bits, so only the plain action code is compared.
  	switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:

        if ("YOUR_PROJECT_NUMBER" == null
            || "YOUR_PROJECT_NUMBER".length() == 0) {
          activity.displayError("Unable to register for Google Cloud Messaging. Your application's PROJECT_NUMBER field is unset! You can change it in GCMIntentService.java");
          return true;
        }

        // The state is set before the call so the screen shows progress; the catch below is the
        // only path that reverts it.
        activity.updateState(RegistrationState.REGISTERING);

        // attempt to register the device with GCM
        try {
          GCMIntentService.registerDevice(activity.getApplicationContext());
        } catch (Exception e) {
          Log.e(RegisterActivity.class.getName(),
              "Exception received when attempting to register for Google Cloud Messaging. Perhaps you need to set your virtual device's  target to Google APIs? See https://developers.google.com/eclipse/docs/cloud_endpoints_android for more information.",
              e);
          activity
              .displayError("There was a problem when attempting to register for Google Cloud Messaging. If you're running in the emulator, is the target of your virtual device set to 'Google APIs?' See the Android log for more details.");
          activity.updateState(RegistrationState.UNREGISTERED);
          // This return skips the fall-through and leaves the activity in UNREGISTERED.
          return true;
        }
      // A successful registration falls through from ACTION_DOWN into this break and returns true;
      // returning true on down also keeps later events of the gesture coming to this listener.
      case MotionEvent.ACTION_UP:
        break;
      default:
        return false;
    }
    return true;
  }
}
