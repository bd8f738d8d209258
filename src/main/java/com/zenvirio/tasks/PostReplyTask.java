/*
 * Posts a reply Comment through the comment endpoint and hands the listener both the server's
 * Comment, or null on failure, and the reply text given at construction. postReply runs on the
 * background thread and sends only params[0]; deliverResult calls the listener on the UI thread.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.comment.api.CommentEndpoint;
import com.zenvirio.comment.api.CommentEndpointBuilder;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.listeners.PostReplyListener;

public class PostReplyTask extends AsyncTask<Comment, Void, Comment> {

    public PostReplyListener _listener = null;
    /**
     * Not sent by this task; it is only passed back to the listener alongside the result.
     */
    private String _replyText = "";

    /**
     * The text is stored as given, so a null argument reaches the listener as null.
     */
    public PostReplyTask(String replyText) {
        _replyText = replyText;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Comment doInBackground(Comment... params) {
        return postReply(params);
    }

    /**
     * Null or empty params throw inside the try and, after logging to Crashlytics, end as a null
     * result, the same as a failed insert.
     */
    protected Comment postReply(Comment... params) {
        Comment result = null;
        try {
            if (params == null)
                throw new NullPointerException("PostReplyAsyncTask::Comment object cannot be null.");
            if (params.length == 0)
                throw new IllegalArgumentException("PostReplyAsyncTask::Params object cannot be empty.");
            Comment request = params[0];
            CommentEndpointBuilder builder = new CommentEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new PostReplyCallback(this));
            builder = (CommentEndpointBuilder) HttpsRequestConfigurer.configure(builder);
            CommentEndpoint endpoint = builder.build();
            result = endpoint.insertComment(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PostReplyAsyncTask::doInBackground");
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Comment result) {
        deliverResult(result);
    }

    protected void deliverResult(Comment result) {
        super.onPostExecute(result);
        // Receives null on any failure; _listener has to be set before execute.
        _listener.onReplyPosted(result, _replyText);
    }

}
