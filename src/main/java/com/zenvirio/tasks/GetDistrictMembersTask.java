/*
 * Loads the user profiles of one district on a worker thread, taking the district key as the first
 * argument to execute, and passes the list to a MembersListener on the main thread. fetchMembers
 * makes the request and deliverResult hands on the outcome, which is null when no key was given or
 * the request failed.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.listeners.MembersListener;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.api.response.UserProfileList;

import java.util.List;

public class GetDistrictMembersTask extends AsyncTask {
    public MembersListener listener;

    public GetDistrictMembersTask() {
        this.listener = null;
    }

    protected List<UserProfile> fetchMembers(Long... params) {
        List<UserProfile> profiles = null;
        // With no arguments no request is made and the result is null.
        if (!(params == null || params.length == 0)) {
            UserProfileSqlRequests usersApi = HttpsRequestConfigurer.configure(new UserProfileSqlClient(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new DeleteProfileNoListener(this))).build();
            try {
                Long districtKey = params[0];
                UserProfileList list = usersApi.getDistrictMemberProfiles(districtKey).execute();
                // A missing response or item list is turned into an exception so it takes the same
                // failure path and yields null.
                if (list == null || list.getItems() == null) {
                    throw new NullPointerException();
                }
                profiles = list.getItems();
            } catch (Exception e) {
                // Failures are printed and logged to Crashlytics; profiles stays null.
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                com.crashlytics.android.Crashlytics.setString("current_action", "GetDistrictMembersAsyncTask::onCreateView");
            }
        }
        return profiles;
    }

    protected void deliverResult(List<UserProfile> profiles) {
        super.onPostExecute(profiles);
        // The listener is optional; without one the result is dropped.
        if (this.listener != null) {
            this.listener.onMembersLoaded(profiles);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Every argument must be a Long, or the copy throws ArrayStoreException.
        return fetchMembers(java.util.Arrays.copyOf(params, params.length, Long[].class)); // execute(Long) on this raw task passes an Object[]
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((List) result);
    }
}
