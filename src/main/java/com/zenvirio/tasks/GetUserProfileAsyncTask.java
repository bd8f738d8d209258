/*
 * Lists the current user's district memberships from the member endpoint on a background thread
 * and passes the response to the PollCheckListener on the UI thread. A reply without items gets an
 * empty list, so the listener can iterate it directly. Any failure in the request yields null.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.member.MemberEndpoint;
import com.zenvirio.member.MemberEndpointBuilder;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.data.membership.MembershipListResponse;
import com.zenvirio.listeners.PollCheckListener;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;

public class GetUserProfileAsyncTask extends AsyncTask<Void, Void, MembershipListResponse>
{

	public PollCheckListener listener = null;
	
	protected MembershipListResponse fetchMemberships(Void... params )
	{
		MembershipListResponse memberships = null;
		// The endpoint is built outside the try, so an error here is not handled by the catch
		// below.
		MemberEndpoint endpoint = HttpsRequestConfigurer
		.configure(new MemberEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new UserProfileCallback(this)))
		.build();
    	
		try {
			// A null reply makes the getItems check throw, and the catch leaves memberships null.
			memberships = endpoint.listUserMemberships(CurrentUser.getInstance().getEmail()).execute();
			// Cloud Endpoints leaves the items of an empty list out: the user is in no district.
			if (memberships.getItems() == null)
				memberships.set("items", new ArrayList<DistrictMembership>());
		}
		catch (Exception e) {
			// Failures are only printed. memberships stays null for the listener.
			e.printStackTrace();
		}

		return memberships;
		
	}
	
	protected void deliverResult(MembershipListResponse memberships)
	{
		super.onPostExecute(memberships);
		// The listener is called without a null check and must be assigned before completion.
		listener.onMembershipsLoaded(memberships);
    }


	@Override
	protected MembershipListResponse doInBackground(Void... params)
	{
		MembershipListResponse result = fetchMemberships(params);
		return result;
	}


	@Override
	protected void onPostExecute(MembershipListResponse membershipList)
	{
		deliverResult(membershipList);
	}
}
