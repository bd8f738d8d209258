package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.app.AppConstants;
import com.zenvirio.api.response.UserProfile;

import java.io.IOException;

// Prepares the first poll notification for the creator of a new poll.
public class FirstPollNotificationTask extends AsyncTask<UserProfile, Void, Void> {

    /**
     * Handle to app context, needed for retrieving string resources
     */
    private Context context;

    /**
     * Constructor
     *
     * @param theContext Current app context.
     */
    public FirstPollNotificationTask(Context theContext) {
        context = theContext;
    }

    /**
     * Prepares a first poll notification.
     *
     * @param profiles The user profile of the creator of the new poll.
     */
    @Override
    protected Void doInBackground(UserProfile... profiles) {

        // Returns early without profiles or a context; only the first profile is used.
        if (profiles == null ||
                profiles.length == 0 ||
                context == null)
            return null;

        UserProfile author = profiles[0];
        String authorName = author.getUserName();
        String senderEmail = author.getEmail();

        FirstPollNotificationCallback firstCb = new FirstPollNotificationCallback(this);
        MessageEndpoint endpointBuilder = new MessageEndpoint(
                com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), firstCb);

        // String.valueOf turns a null user name into the text "null"; the message reads "<user
        // name> <body text>".
        String message = new StringBuilder(String.valueOf(authorName))
                .append(" ")
                .append(context.getString(R.string.first_poll_notification_body)).toString();
        String title = context.getString(R.string.first_poll_notification_title);

        MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();
        // The call is made only when AppConstants.firstPollNotificationsEnabled is true; the
        // sender e-mail is the author's own.
        try {
            // The request is created and executed here.
            if (AppConstants.firstPollNotificationsEnabled)
                endpoint.sendFirstPollNotificationToAll(message, title,
                        "GenericMessage", senderEmail).execute();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * @param result Unused result.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    /**
     * Both lifecycle overrides only call the base methods.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
