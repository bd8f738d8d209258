/*
 * Looks up the current user's membership status in one district on a worker thread and passes it
 * to a PollDetailListener on the main thread. The district key is the first argument to execute,
 * and the current user's email is added to the request. The result is null when no key was given
 * or the request failed.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.member.MemberEndpoint;
import com.zenvirio.member.MemberEndpointBuilder;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.listeners.PollDetailListener;
import com.zenvirio.model.CurrentUser;

public class MembershipStatusTask extends AsyncTask {
    public PollDetailListener listener;

    public MembershipStatusTask() {
        this.listener = null;
    }

    protected DistrictMembership fetchMembership(Long... params) {
        // Without a district key no client is built and no request is made.
        if (params == null || params.length == 0) {
            return null;
        }
        MemberEndpoint membershipApi = HttpsRequestConfigurer.configure(
                new MemberEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
                        new ProfileStatsCallback(this)))
                .build();
        try {
            return membershipApi
                    .getMembershipStatus(params[0], CurrentUser.getInstance().getEmail())
                    .execute();
        } catch (Exception e) {
            // Failures are only logged locally and reported to the listener as a null membership.
            Log.e("MembershipStatusTask", "Membership status request failed", e);
            return null;
        }
    }

    protected void deliverResult(DistrictMembership membership) {
        super.onPostExecute(membership);
        // The listener must be assigned before execute(); it receives null on failure.
        this.listener.onMembershipStatusRetrieved(membership);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Each argument must be a Long, or the copy throws ArrayStoreException.
        return fetchMembership(java.util.Arrays.copyOf(params, params.length, Long[].class)); // execute(Long) on this raw task passes an Object[]
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((DistrictMembership) result);
    }
}
