package com.zenvirio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.zenvirio.notification.NotificationClient;

/**
 * Debug screen for push messages: buttons to register and unregister this device with GCM, and
 * the last five messages sent, read from the message service.
 */
public class RegisterActivity extends Activity {

  private NotificationClient client;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    findViewById(R.id.register_button).setOnTouchListener(new RegisterTouchListener(this));
    findViewById(R.id.unregister_button).setOnTouchListener(new UnregisterTouchListener(this));
    client = HttpsRequestConfigurer.configure(new NotificationClient.Builder(AndroidHttp.newCompatibleTransport(),
        new GsonFactory(), new RegisterResponseHandler(this))).build();
    updateState(RegistrationState.UNREGISTERED);
  }

  @Override
  protected void onResume() {
    super.onResume();
    new FetchMessagesTask(this, this, client).execute();
  }

  void displayError(String message) {
    new AlertDialog.Builder(this).setMessage(message)
        .setPositiveButton(android.R.string.ok, new DismissDialogListener(this)).show();
  }

  /** Shows the registration state in the title. */
  void updateState(RegistrationState state) {
    setTitle(state.name());
  }
}
