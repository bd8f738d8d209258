/*
 * Looks up, in the background, the follow relationship between two users given by email and hands
 * the result to an optional listener on the main thread. fetchRelationship takes the first
 * argument as the user and the second as the other user, then calls getFollowRelationship with
 * them. Request failures are printed and logged to Crashlytics and give a null result, and no
 * error field is kept.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.relationship.model.RelationshipCollection;
import com.zenvirio.listeners.PollUpdateCallback;

public class RelationshipTask extends AsyncTask<String, Void, RelationshipCollection> {
	
	public PollUpdateCallback listener = null;
	
	public RelationshipTask() {}
	
	@Override
	public void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	public RelationshipCollection doInBackground(String... params) {
		return fetchRelationship(params);
	}
	
	@Override
	public void onPostExecute(RelationshipCollection result) {
		deliverResult(result);
	}
	
	public RelationshipCollection fetchRelationship(String... params) {
		RelationshipCollection result = null;
		
		// These checks run before the try, so a null array or fewer than two emails throws out of
		// doInBackground instead of returning null.
		if (params == null)
			throw new NullPointerException("GetRelationshipAsyncTask:Params cannot be null.");
		if (params.length < 2)
			throw new IllegalArgumentException("GetRelationshipAsyncTask:Params are malformed");	
		
		try {
			String userEmail = params[0];
			String relUserEmail = params[1];
			
			 RelationshipEndpointBuilder builder = new RelationshipEndpointBuilder(
					  								AndroidHttp.newCompatibleTransport(), 
													new com.google.api.client.json.gson.GsonFactory(),
													new RelationshipCallback(this));
			 
			builder = HttpsRequestConfigurer.configure(builder);
			
		    RelationshipEndpoint endpoint = builder.build();
		    // The arguments go in as (relUserEmail, userEmail), the reverse of the execute order.
		    result = endpoint.getFollowRelationship(relUserEmail, userEmail).execute();
		} catch (Exception e) {
			e.printStackTrace();
			
			// report error
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "GetRelationshipAsyncTask::doInBackground");
		}
		
		return result;
			
	}
	
	public void deliverResult(RelationshipCollection result) {
		super.onPostExecute(result);
			// With no listener set, the result is dropped.
			if (listener != null)
				listener.onFollowRelationshipRetrieved(result);
		
	}
}
