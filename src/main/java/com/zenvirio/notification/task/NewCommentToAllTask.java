/*
 * Makes one server call that notifies all taggers of a poll about a new comment, on a background
 * thread. Params are positional: the Comment, the Poll, then a list of tagger e-mails. The message
 * combines the poster's display name, a localized text and the poll question, and is sent with the
 * poll's key. Any exception gives false, which onPostExecute passes to listener when one is set.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.listeners.AddRemoveResultsCheckListener;

import java.util.List;

// Sends a new comment notification to all taggers of a poll.
public class NewCommentToAllTask extends AsyncTask<Object, Void, Boolean> {

    public AddRemoveResultsCheckListener listener = null;
    private Context context = null;

    /**
     * @param theContext Current app context.
     */
    public NewCommentToAllTask(Context theContext) {
        context = theContext;
    }

    /**
     * @param params All the objects necessary for completing the desired action.
     *               params[0]: Comment
     *               params[1]: Target Poll
     *               params[2]: List of Taggers
     * @return true if operation was successful, else false.
     */
    @Override
    protected Boolean doInBackground(Object... params) {
        Boolean retVal = false;
        try {
            // Null params become an exception so that the single catch handles them and returns
            // false.
            if (params == null)
                throw new NullPointerException("SendNewCommentNotificationToAllAsyncTask::Params cannot be null");

            Comment comment = (Comment) params[0];
            Poll poll = (Poll) params[1];
            // Unchecked cast; the list goes to the server as given, with no check for null or
            // empty.
            List<String> taggerEmails = (List<String>) params[2];

            // For poster P, text T and question Q the message is "P T: Q".
            StringBuilder sb = new StringBuilder();
            sb.append(comment.getPosterDisplayName());
            sb.append(" ");
            sb.append(context.getString(R.string.posted_new_mass_comment));
            sb.append(": ");
            sb.append(poll.getQuestion());
            String message = sb.toString();
            Long targetKey = poll.getKey();

            NewCommentToAllCallback newCbToAll = new NewCommentToAllCallback(this);
            MessageEndpoint endpointBuilder = new MessageEndpoint(
                    com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), newCbToAll);
            MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();

            endpoint.sendNewCommentNotificationToAll(message,
                    targetKey, "NewComment", taggerEmails).execute();
            // Reached only when execute returned without throwing.
            retVal = true;
        } catch (Exception ex) {
            // Failures are neither printed nor logged; the only trace is the false result.
            retVal = false;
        }
        return retVal;
    }

    /**
     * @param success Whether the notification was sent.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (listener != null)
            listener.onResult(success);
    }

}
