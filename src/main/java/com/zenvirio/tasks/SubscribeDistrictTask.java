/*
 * Joins the current user to a district in the background and reports the server response to a
 * listener. subscribe builds a new active membership from params, then asks the member endpoint
 * for an existing membership for this district and email. If one comes back, it is resubmitted as
 * is; otherwise the freshly built one is sent. A network failure is logged to Crashlytics and
 * yields a null result, which deliverResult passes on unchanged.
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

public class SubscribeDistrictTask extends AsyncTask<Object,Void,ObjectListResponse> {
	
	public DistrictDeleteListener listener = null;
	
	/**
	 * Expects {Long districtId, String districtName, String ownerEmail}; null or empty params
	 * return null before any request is made.
	 */
	protected ObjectListResponse subscribe(Object...params){
		if(params == null || params.length == 0)
			return null;
		
		Long districtId = (Long)params[0];
		String districtName = (String)params[1];
		String ownerEmail = (String)params[2];
		
		DistrictMembership mem = new DistrictMembership();
		mem.setActive(true);
		mem.setDistrictKey(districtId);
		mem.setMemberEmail(CurrentUser.getInstance().getEmail());
		mem.setMemberName(CurrentUser.getInstance().getDisplayName());
		mem.setJoinedTimestamp(Long.valueOf(System.currentTimeMillis()));		
		// Status 1, active true and the join time apply only when the new membership is sent; an
		// existing membership goes out with its own values.
		mem.setStatus(1);
		mem.setDistrictName(districtName);
		mem.setOwnerEmail(ownerEmail);
		
		MemberEndpoint client = HttpsRequestConfigurer.configure(new MemberEndpointBuilder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(),new SubscribeCallback(this))).build();	
		
		DistrictMembership membership = null;
		ObjectListResponse result = null;
		try {
			// reuse an existing membership if there is one
			membership = client.getMembershipStatus(districtId, 
					CurrentUser.getInstance().getEmail()).execute();
			if(membership != null)
				result = client.subscribeMember(membership).execute();
			else
				result = client.subscribeMember(mem).execute();
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "SubscribeToDistrictAsyncTask::doInBackground");
		}
		return result;
	}
	
	protected void deliverResult(ObjectListResponse result) {
		super.onPostExecute(result);
		// listener is called without a null check, so it has to be assigned before execute.
		listener.onMembershipUpdated(result);
    }
	
	@Override
	protected ObjectListResponse doInBackground(Object... params) {
		return subscribe(params);
	}
	
	@Override
	protected void onPostExecute(ObjectListResponse result) {
		deliverResult(result);
	}
}
