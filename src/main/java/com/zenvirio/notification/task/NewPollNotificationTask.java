package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.model.CurrentUser;

/**
 * Sends a notification to the followers of the current user when a new poll has been published.
 */
public class NewPollNotificationTask extends AsyncTask<Void, Void, Void>
{

    /**
     * Current application context. Needed for accessing string resources.
     */
    private Context context = null;

    /**
     * Id of the poll which was added
     */
    private Long pollId = null;

    /**
     * Title of the poll.
     */
    private String pollTitle = null;

    /**
     * @param theContext Current app context.
     * @param thePollId  Id of the poll.
     * @param theTitle   Title of the poll which was added.
     */
    public NewPollNotificationTask(Context theContext, Long thePollId, String theTitle)
    {
        context = theContext;
        pollId = thePollId;
        pollTitle = theTitle;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        // Nothing is sent without a pollId and a title; the task result is always null.
        if (pollId != null && pollTitle != null && !pollTitle.equals(""))
        {
            NewPollCallback pollCb = new NewPollCallback(this);
            MessageEndpoint endpointBuilder = new MessageEndpoint(
                    com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), pollCb);
            MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();

            String senderEmail = CurrentUser.getInstance().getEmail();
            String message;

            if (pollTitle != null && !pollTitle.equals(""))
            {
                // Two spaces follow the display name, e.g. "<name>  <published text>: <title>".
                message = CurrentUser.getInstance().getDisplayName()
                        + "  " + context.getText(R.string.published_new_poll) + ": "
                        + pollTitle;
            }
            else
            {
                message = CurrentUser.getInstance().getDisplayName()
                        + "  " + context.getText(R.string.published_new_poll);
            }
            String messageType = "NewPoll";

            try
            {
                // Followers are found from the sender's e-mail; exceptions are printed and logged,
                // not rethrown.
                endpoint.sendPollNotificationForFollowers(senderEmail,
                        message, pollId, messageType).execute();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(ex);
                com.crashlytics.android.Crashlytics.setString("current_action", "ServerSideSendNewPollNotification::doInBackground");
            }
        }
        return null;
    }

}
