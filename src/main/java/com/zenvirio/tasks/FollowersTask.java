/*
 * Fetches, in the background, the relationships of the users who follow the email given as the
 * first execute argument, and reports them to listener on the main thread. fetchFollowers builds a
 * relationship endpoint client through HttpsRequestConfigurer, runs listMyFollowers and puts an
 * empty list in place of a missing item list. Any failure is printed, sent to Crashlytics and kept
 * in error, and the listener then receives null.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.relationship.model.RelationshipCollection;
import com.zenvirio.listeners.OnFollowersRetrievedListener;
import com.zenvirio.listeners.SecondaryFollowersListener;

import java.util.ArrayList;

public class FollowersTask extends AsyncTask<String, Void, RelationshipCollection> {
	public OnFollowersRetrievedListener listener = null;
	public SecondaryFollowersListener secondaryListener = null;
	
	/**
	 * Holds the exception from a failed fetch and stays null on success, so callers can tell a
	 * failure from an empty follower list.
	 */
	public Exception error = null;

	public FollowersTask() { }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected RelationshipCollection doInBackground(String... params) {
		return fetchFollowers(params);
	}
	
	@Override
	protected void onPostExecute(RelationshipCollection result) {
		deliverResult(result);
	}
	
	protected RelationshipCollection fetchFollowers(String... params) {
		RelationshipCollection result = null;
		try {
			// The argument check throws inside the try, so a null or empty array takes the same
			// catch path and yields a null result instead of crashing the task.
			if (params == null || params.length == 0)
				throw new IllegalArgumentException("GetFollowersAsyncTask::doInBackground:: params cannot be null or empty.");
			
			String userEmail = params[0];
	
			RelationshipEndpointBuilder builder = new RelationshipEndpointBuilder(
										  AndroidHttp.newCompatibleTransport(), 
										  new com.google.api.client.json.gson.GsonFactory(),
										  new FollowersCallback(this));
	
			builder = HttpsRequestConfigurer.configure(builder);

			RelationshipEndpoint endpoint = builder.build();
			
			result = endpoint.listMyFollowers(userEmail).execute();
			// Cloud Endpoints leaves the items of an empty list out: nobody follows the user.
			if (result.getItems() == null)
				result.setProperty("items", new ArrayList<Relationship>());
		} catch (Exception e) {
			e.printStackTrace();
			
			// report error
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "GetFollowersAsyncTask::doInBackground");
			
			this.error = e;
		}
		
		return result;
	}
	
	protected void deliverResult(RelationshipCollection result) {
		// listener must be set before the task runs, because it is called unconditionally, even
		// with a null result.
		listener.onFollowersRetrieved(result);
	}
}
