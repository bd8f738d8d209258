package com.zenvirio;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.zenvirio.notification.NotificationClient;
import com.zenvirio.notification.model.Notification;
import com.zenvirio.notification.model.NotificationList;

import java.io.IOException;

/**
 * An {@link AsyncTask} that makes a backend call and then displays the last five messages in the
 * message view, or logs the error.
 */
class FetchMessagesTask extends AsyncTask<Void, Void, NotificationList> {
  final RegisterActivity activity;
  NotificationClient client;
  Exception error = null;

  public FetchMessagesTask(RegisterActivity registerActivity, Activity cancelledActivity,
      NotificationClient existingClient) {
    this.activity = registerActivity;
    this.client = existingClient;
  }

  @Override
  protected NotificationList doInBackground(Void... unused) {
    NotificationList messages = null;
    try {
      // Only IOException is captured. Any other exception escapes the background thread.
      messages = client.list().setLimit(5).execute();
    } catch (IOException e) {
      // onPostExecute reads this on the UI thread after doInBackground returns, which AsyncTask
      // orders.
      error = e;
      messages = null;
    } // end catch
    return messages;
  }

  @Override
  protected void onPostExecute(NotificationList messages) {
    // The branch is chosen by error, not by a null result.
    if (error != null) {
      Log.e(RegisterActivity.class.getName(), "Exception when listing Messages", error);
      activity
          .displayError("Failed to retrieve the last 5 messages from the endpoint at "
              + client.getRootUrl() + ", check log for details");
    } else {
      // success!
      final TextView mainText = (TextView) activity.findViewById(R.id.msgView);
      // setText clears earlier output before at most five items are appended.
      mainText.setText("Last 5 Messages read from " + client.getRootUrl() + ":\n");
      for (Notification msgEntry : messages.getItems()) {
        mainText.append(msgEntry.getMessage() + "\n");
      }// end for
    }// end else
  }// end onPostExecute
}
