/*
 * Removes the current user from a district in the background and hands the server response to a
 * listener. unsubscribe looks up the user's membership for the district id, then sends that
 * membership to unsubscribeMember. A failure in either call is logged to Crashlytics and leaves
 * the result null. deliverResult forwards the result unchanged on the UI thread.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.member.MemberEndpoint;
import com.zenvirio.member.MemberEndpointBuilder;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.data.membership.ObjectListResponse;
import com.zenvirio.listeners.DistrictDeleteListener;
import com.zenvirio.model.CurrentUser;

public class UnsubscribeDistrictTask extends AsyncTask<Long,Void,ObjectListResponse>{
	
	public DistrictDeleteListener listener = null;
	
	protected ObjectListResponse unsubscribe(Long...params){
		// Null or empty params return null before a client is built; only params[0] is read.
		if(params == null || params.length == 0)
			return null;
		
		Long districtId = params[0];
		
		MemberEndpoint client = HttpsRequestConfigurer.configure(new MemberEndpointBuilder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(),new UnsubscribeCallback(this))).build();	
		
		DistrictMembership membership = null;
		ObjectListResponse result = null;
		try {
			membership = client.getMembershipStatus(districtId, 				CurrentUser.getInstance().getEmail()).execute();
			// Runs only after the lookup returns, and sends whatever membership that lookup
			// yielded.
			result = client.unsubscribeMember(membership).execute();
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "UnsubscribeFromDistrictAsyncTask::doInBackground");
		}
		return result;
	}
	
	protected void deliverResult(ObjectListResponse result) {
		super.onPostExecute(result);
		listener.onMembershipUpdated(result);
    }
	
	@Override
	protected ObjectListResponse doInBackground(Long... params) {
		return unsubscribe(params);
	}
	
	@Override
	protected void onPostExecute(ObjectListResponse result) {
		deliverResult(result);
	}
}
