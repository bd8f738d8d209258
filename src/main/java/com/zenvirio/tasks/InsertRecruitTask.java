/*
 * Inserts a recruit profile and, only if that succeeds, saves an updated Ambassador record,
 * writing a feedback entry to the feedback service whenever either step fails. insertRecruit runs
 * the recruit insert and then the ambassador update, each followed by a best-effort feedback
 * insert if it fails. It returns whether the recruit insert succeeded; the ambassador outcome does
 * not change that. deliverResult passes the Boolean to the listener on the UI thread.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.ambassadors.AmbassadorsApi;
import com.zenvirio.ambassadors.AmbassadorsApiBuilder;
import com.zenvirio.ambassadors.model.Ambassador;
import com.zenvirio.feedback.FeedbackEndpoint;
import com.zenvirio.feedback.FeedbackEndpointBuilder;
import com.zenvirio.feedback.model.FeedbackEntry;
import com.zenvirio.recruits.api.RecruitsApi;
import com.zenvirio.recruits.api.RecruitsApiBuilder;
import com.zenvirio.user.UserProfile;
import com.zenvirio.listeners.AmbassadorsListener;
import com.zenvirio.model.CurrentUser;

import java.io.IOException;

public class InsertRecruitTask extends AsyncTask<Object, Void, Boolean> {

    public AmbassadorsListener _listener = null;

    @Override
    protected Boolean doInBackground(Object... params) {
        return insertRecruit((Object[]) params);
    }

    /**
     * params[0] must be a UserProfile and params[1] an Ambassador. Null or empty params, a wrong
     * type or a missing second entry all raise exceptions inside the try, which leads to the
     * failure feedback path and a false result.
     */
    protected Boolean insertRecruit(Object... params) {
        // Stays false unless the recruit insert's execute returns without throwing; it gates the
        // ambassador step below.
        Boolean recruitInserted = false;
        // Declared outside the try so the ambassador step and its failure message can still use it
        // after the try block ends.
        Ambassador updateAmbassador = null;
        try {
            if (params == null)
                throw new NullPointerException("InsertRecruitAsyncTask:Params cannot be null.");
            if (params.length == 0)
                throw new IllegalArgumentException("InsertRecruitAsyncTask:Params cannot be empty.");

            // Submit the recruit data
            UserProfile newRecruit = (UserProfile) params[0];
            // Read before any network call, so a missing second entry fails before the recruit is
            // sent.
            updateAmbassador = (Ambassador) params[1];

            // ** INSERT THE RECRUIT **
            RecruitsApiBuilder recruitsBuilder = new RecruitsApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new RecruitInsertCallback(this));
            recruitsBuilder = (RecruitsApiBuilder) HttpsRequestConfigurer.configure(recruitsBuilder);
            RecruitsApi api = recruitsBuilder.build();

            api.insert(newRecruit).execute();

            // Success depends only on execute not throwing; the value it returns is discarded.
            recruitInserted = true;

        } catch (Exception e) {
            //save failures in feedback table
            FeedbackEndpointBuilder endpointBuilder;
            endpointBuilder = new FeedbackEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new RecruitFailureCallback(this));
            FeedbackEndpoint endpoint;

            // Only IOException from building or sending the feedback entry is caught here. The
            // entry records the current user's email in both the message and the user field.
            try {
                endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();
                FeedbackEntry entry = new FeedbackEntry();
                entry.setFeedbackMessage("COULD NOT INSERT RECRUIT: " + CurrentUser.getInstance().getEmail());
                entry.setFeedbackType("ERROR: INSERT RECRUIT");
                entry.setUserEmail(CurrentUser.getInstance().getEmail());
                entry.setTimestamp(System.currentTimeMillis());
                // result is not read; the entry is written only so the failure is recorded on the
                // server.
                FeedbackEntry result = endpoint.insertFeedbackEntry(entry).execute();

            } catch (IOException e1) {
                Crashlytics.logException(e1);
                Crashlytics.setString("current_action", "InsertRecruitAsyncTask::Error inserting feedback entry for failed recruit insert.");
                e1.printStackTrace();
            }

        }

        //update the Ambassador if the recruit was inserted
        if (recruitInserted) {
            AmbassadorsApiBuilder ambassadorsBuilder;
            // Becomes true only when the ambassador insert's execute returns; any exception before
            // that leaves it false and triggers the feedback entry below.
            Boolean ambassadorUpdated = false;

            try {
                ambassadorsBuilder = new AmbassadorsApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                        new com.google.api.client.json.gson.GsonFactory(), new AmbassadorUpdateCallback(this));
                ambassadorsBuilder = (AmbassadorsApiBuilder) HttpsRequestConfigurer.configure(ambassadorsBuilder);

                AmbassadorsApi ambasaddorEndpoint = ambassadorsBuilder.build();
                ambasaddorEndpoint.insert(updateAmbassador).execute();

                ambassadorUpdated = true;
            } catch (Exception e) {
                // The failure is recorded below
            }

            // Reached only after a successful recruit insert, so an ambassador failure is recorded
            // but the method still returns true.
            if (!ambassadorUpdated) {
                //save failures in feedback table
                FeedbackEndpointBuilder endpointBuilder;
                endpointBuilder = new FeedbackEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                        new com.google.api.client.json.gson.GsonFactory(), new AmbassadorFailureCallback(this));
                FeedbackEndpoint endpoint;

                try {
                    endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();
                    FeedbackEntry entry = new FeedbackEntry();
                    // The message names the ambassador's email, while the user field holds the
                    // current user's email.
                    entry.setFeedbackMessage("COULD NOT UPDATE AMBASSADOR: " + updateAmbassador.getEmail());
                    entry.setFeedbackType("ERROR: UPDATE AMBASSADOR");
                    entry.setUserEmail(CurrentUser.getInstance().getEmail());
                    entry.setTimestamp(System.currentTimeMillis());
                    FeedbackEntry result = endpoint.insertFeedbackEntry(entry).execute();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    Crashlytics.setString("current_action", "InsertRecruitAsyncTask::Failed on ambassador update. " + updateAmbassador.getEmail());
                    e.printStackTrace();
                }
            }

        }

        // true means the recruit was inserted, whatever happened to the ambassador update.
        return recruitInserted;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        _listener.onRecruitInserted(result);
    }

}
