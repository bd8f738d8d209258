/*
 * Posts one Comment through the comment endpoint and passes the stored Comment, or null on
 * failure, to the listener. postComment runs on the background thread and sends params[0]; any
 * extra entries are ignored. deliverResult calls the listener on the UI thread.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.comment.api.CommentEndpoint;
import com.zenvirio.comment.api.CommentEndpointBuilder;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.listeners.PostCommentListener;

public class PostCommentTask extends AsyncTask<Comment, Void, Comment> {

    public PostCommentListener _listener = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Comment doInBackground(Comment... params) {
        return postComment(params);
    }

    /**
     * Null or empty params throw inside the try, so they follow the same path as a network
     * failure: logged to Crashlytics with the current action tag and returned as null.
     */
    protected Comment postComment(Comment... params) {
        Comment result = null;
        try {
            if (params == null)
                throw new NullPointerException("PostCommentAsyncTask::Comment object cannot be null.");
            if (params.length == 0)
                throw new IllegalArgumentException("PostCommentAsyncTask::Params object cannot be empty.");
            Comment request = params[0];
            CommentEndpointBuilder builder = new CommentEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new PostCommentCallback(this));
            builder = (CommentEndpointBuilder) HttpsRequestConfigurer.configure(builder);
            CommentEndpoint endpoint = builder.build();
            // The listener receives the Comment returned here, not the request object.
            result = endpoint.insertComment(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PostCommentAsyncTask::doInBackground");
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
        // Also called with null results, so the listener must treat null as a failed post;
        // _listener has to be set before execute.
        _listener.onCommentPosted(result);
    }

}
