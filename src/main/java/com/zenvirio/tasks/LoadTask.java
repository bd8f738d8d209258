/*
 * Approves another user's request to join a district, acting as the current user, and hands the
 * resulting DistrictMembership to an optional listener. approveJoinRequest runs on the background
 * thread and sends the district key, the current user's email and the requester's email to the
 * member endpoint. deliverResult forwards the result on the UI thread; the result is null on
 * failure.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.member.MemberEndpoint;
import com.zenvirio.member.MemberEndpointBuilder;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.listeners.PollAnswerListener;
import com.zenvirio.model.CurrentUser;

public class LoadTask extends AsyncTask<Object, Integer, DistrictMembership> {
    public PollAnswerListener _listener = null;

    @Override
    public DistrictMembership doInBackground(Object... params) {
        return approveJoinRequest(params);
    }

    /**
     * Expects params[0] as the district key (Long) and params[1] as the requester's e-mail. Null or
     * empty params return null without a request.
     */
    public DistrictMembership approveJoinRequest(Object... params) {
        DistrictMembership membership = null;

        if (params == null || params.length == 0)
            return null;

        Long districtKey = (Long)params[0];
        String requesterEmail = (String)params[1];

        // The endpoint is built outside the try. Inside the try, any exception from the approval
        // call is printed and membership stays null.
        MemberEndpointBuilder memberBuilder = new MemberEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.json.gson.GsonFactory(), new FollowTaskCallback(this));
        memberBuilder = (MemberEndpointBuilder) HttpsRequestConfigurer.configure(memberBuilder);
        MemberEndpoint memberEndpoint = memberBuilder.build();

        try {
            membership =
                    memberEndpoint.approveJoinRequest(districtKey,
                            CurrentUser.getInstance().getEmail(), requesterEmail).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return membership;
    }


    @Override
    protected void onPostExecute(DistrictMembership result) {
        deliverResult(result);
    }

    protected void deliverResult(DistrictMembership result) {
        super.onPostExecute(result);
        // The listener is optional; null results reach it too, so it has to handle a failed
        // approval.
        if (_listener != null)
            _listener.onMembershipApproved(result);
    }
}
