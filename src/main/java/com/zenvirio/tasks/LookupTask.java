/*
 * Asks the message endpoint to send a password reminder to an email address and tells an optional
 * listener whether a UserProfile came back. lookup runs on the background thread and uses only
 * params[0]; deliverResult turns the profile into a Boolean on the UI thread.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.polldata.user.UserProfile;
import com.zenvirio.listeners.PasswordReminderListener;

public class LookupTask extends AsyncTask<String, Integer, UserProfile> {
    public PasswordReminderListener _listener = null;

    @Override
    protected UserProfile doInBackground(String... params) {
        return lookup(params);
    }

    protected UserProfile lookup(String... params) {
        UserProfile userProfile = null;

        // Null or empty params return null before any endpoint is built, and the listener sees
        // that as false.
        if (params == null || params.length == 0)
            return null;

        String email = params[0];

        MessageEndpoint endpoint = new MessageEndpoint(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.json.gson.GsonFactory(), new LookupCallback(this));
        endpoint = (MessageEndpoint)HttpsRequestConfigurer.configure(endpoint);
        MessageEndpointRequests api = endpoint.build();

        try {
            // Any exception is printed and leaves userProfile null, which is reported as false.
            userProfile = (UserProfile) api.sendPasswordReminder(email).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userProfile;
    }

    @Override
    protected void onPostExecute(UserProfile result) {
        deliverResult(result);
    }

    protected void deliverResult(UserProfile result) {
        super.onPostExecute(result);
        if (_listener != null)
        {
            // Only whether a profile came back matters; its contents are not passed on.
            if (result != null)
                _listener.onPasswordReminderSent(true);
            else
                _listener.onPasswordReminderSent(false);
        }
    }

}
