/*
 * Fetches the current user's follow list, as strings, on a background thread and passes it to an
 * optional listener on the main thread. fetchFollowList builds a relationship endpoint client
 * through HttpsRequestConfigurer and calls listMyFollowsByEmail with the email held by
 * CurrentUser. A success with no follows gives an empty list, and any failure gives null.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.relationship.model.EmailList;
import com.zenvirio.listeners.RelationsUnsetListener;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class FollowListTask extends AsyncTask<Void, Void, List<String>> {
	public RelationsUnsetListener listener = null;
	
	public FollowListTask() {}
	
	@Override
	protected List<String> doInBackground(Void... params) {
		return fetchFollowList(params);
	}
	
	@Override
	protected void onPostExecute(List<String> result) {
		deliverResult(result);
	}
	
	protected List<String> fetchFollowList(Void... params)
	{
		 // Execute arguments are ignored; the email is read from CurrentUser when the request
		 // runs.
		 RelationshipEndpointBuilder builder = new RelationshipEndpointBuilder(
		  								AndroidHttp.newCompatibleTransport(), 
										new com.google.api.client.json.gson.GsonFactory(),
										new FollowListCallback(this));
		 
		 builder = HttpsRequestConfigurer.configure(builder);
						
	 	RelationshipEndpoint endPoint = builder.build();
		EmailList list = null;		
		List<String> followList = null;
		
		try {
			list = endPoint.listMyFollowsByEmail(CurrentUser.getInstance().getEmail()).execute();
			// Cloud Endpoints leaves the items of an empty list out: the user follows nobody.
			if (list.getItems() == null)
				list.setProperty("items", new ArrayList<String>());
			followList = list.getItems();
		} catch (Exception e) {
			// Failures are only printed, not reported to Crashlytics or kept in a field, so null
			// is the only sign that the request failed.
			e.printStackTrace();
		}

		return followList;
	}
	
	protected void deliverResult(List<String> list) {
		super.onPostExecute(list);
		
		// The listener is optional; when it is null the result is simply dropped.
		if (listener != null)
			listener.onFollowIdsLoaded(list);
	}
}
