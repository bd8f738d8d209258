/*
 * Sends one feedback entry for the current user on a background thread and reports success as a
 * Boolean to an optional listener. doInBackground hands its params to insertFeedback, which fills
 * a FeedbackEntry, builds the endpoint and executes the insert. onPostExecute calls deliverResult
 * on the UI thread. Every failure, including bad params, is caught, logged to Crashlytics and
 * turned into false.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.feedback.FeedbackEndpoint;
import com.zenvirio.feedback.FeedbackEndpointBuilder;
import com.zenvirio.feedback.model.FeedbackEntry;
import com.zenvirio.listeners.FeedbackListener;
import com.zenvirio.model.CurrentUser;

public class InsertFeedbackTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Optional; when it is null the result is still computed but goes nowhere.
     */
    public FeedbackListener _listener = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return insertFeedback(params);
    }

    /**
     * params[0] is the feedback type and params[1] the message, so two entries are needed; with
     * only one, reading params[1] throws an index exception that the catch turns into false.
     */
    protected Boolean insertFeedback(String... params) {
        Boolean retValue;
        try {
            if (params == null)
                throw new NullPointerException("Params cannot be null");
            if (params.length == 0)
                throw new IllegalArgumentException("Params are missing!");

            FeedbackEntry feedback = null;
            FeedbackEntry request = new FeedbackEntry();
            request.setUserEmail(CurrentUser.getInstance().getEmail());
            request.setFeedbackType(params[0]);
            request.setFeedbackMessage(params[1]);
            request.setTimestamp(System.currentTimeMillis());

            FeedbackEndpointBuilder builder = new FeedbackEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new FeedbackCallback(this));
            FeedbackEndpoint endpoint = HttpsRequestConfigurer.configure(builder).build();
            feedback = endpoint.insertFeedbackEntry(request).execute();

            // A null response from execute counts as a failed insert, by throwing into the catch
            // block below.
            if (feedback == null)
                throw new NullPointerException("Feedback entry not inserted");

            retValue = true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "InsertFeedbackEntry::doInBackground");
            retValue = false;
        }
        return retValue;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (_listener != null)
            _listener.onFeedbackSent(result);
    }
}
