/*
 * Builds a membership record for the current user and the district key given as the first execute
 * argument, sends it through the member endpoint's acceptDistrictInvite call on a background
 * thread, and hands the server's reply to the listener on the UI thread. doInBackground delegates
 * to acceptInvitation and onPostExecute to deliverResult. The result is null when no argument is
 * given or when the request throws.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.member.MemberEndpoint;
import com.zenvirio.member.MemberEndpointBuilder;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.listeners.MembershipListener;
import com.zenvirio.model.CurrentUser;

/**
 * Sends a membership for the district key (the first execute argument) and passes the server's
 * reply to listener.
 */
public class CreateVoteAsyncTask extends AsyncTask<Long, Void, DistrictMembership>
{
	/**
	 * Optional: when it is null, the reply is dropped after the request completes.
	 */
	public MembershipListener listener = null;
	
	protected DistrictMembership acceptInvitation(Long... params)
	{
		DistrictMembership result = null;
		
		// With a null or empty argument list, no request is made and null goes to the listener.
		if (params != null && params.length != 0) {
			Long districtKey = params[0];
			
			MemberEndpoint endpoint = HttpsRequestConfigurer
			.configure(new MemberEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new HttpRequestCallback(this)))
			.build();
	    	
	    	DistrictMembership membership = new DistrictMembership();
	    	
	    	membership.setActive(true);
	    	membership.setDistrictKey(districtKey);
	    	// Email and display name are read from the CurrentUser singleton when the task runs,
	    	// not when it is created.
	    	membership.setMemberEmail(CurrentUser.getInstance().getEmail());
	    	membership.setMemberName(CurrentUser.getInstance().getDisplayName());
	    	// The join time is the device clock in milliseconds since the epoch.
	    	membership.setJoinedTimestamp(System.currentTimeMillis());
	    	membership.setStatus(1);
	    	membership.setDistrictName("");
	    	membership.setOwnerEmail("");
	    	membership.setOwnerName("");

	    	try 
	    	{
	    		// Any failure, network or server, is printed and swallowed, so result stays null
	    		// and the listener must cope with null.
	    		result = endpoint.acceptDistrictInvite(districtKey, membership).execute();
	    	}
	    	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    	}
		}
		
		return result;
		
	}
	
	protected void deliverResult(DistrictMembership membership)
	{
		// super.onPostExecute is AsyncTask's own implementation, not this class's override, so
		// this does not loop back into deliverResult.
		super.onPostExecute(membership);
		if (this.listener != null) {
			this.listener.onInvitationResponded(membership);
		}

	}
	
	@Override
	protected DistrictMembership doInBackground(Long... params)
	{
		DistrictMembership result = acceptInvitation(params);
		return result;
	}

	@Override
	protected void onPostExecute(DistrictMembership membership)
	{
		deliverResult(membership);
	}
}
