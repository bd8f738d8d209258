/*
 * Fetches in the background the relationships of the users followed by the email given as the
 * first execute argument, and hands them to listener on the main thread. fetchMyFollows validates
 * the arguments, builds a relationship endpoint client through HttpsRequestConfigurer, creates a
 * ListMyFollows request and executes it, putting an empty list in place of a missing item list. On
 * any failure the exception is printed, logged to Crashlytics and stored in error, and null is
 * returned.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.relationship.ListMyFollows;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.relationship.model.RelationshipCollection;
import com.zenvirio.listeners.OnFollowingRetrievedListener;

import java.util.ArrayList;

public class MyFollowsTask extends AsyncTask<String, Void, RelationshipCollection> {
	
	/**
	 * Used as the prefix of the argument error messages and of the Crashlytics current_action
	 * value.
	 */
	private static String logTag = "GetMyFollowsAsyncTask";
	
	public Exception error = null;
	public OnFollowingRetrievedListener listener = null;
	
	public MyFollowsTask() { }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected RelationshipCollection doInBackground(String... params) {
		return fetchMyFollows(params);
	}
	
	@Override
	protected void onPostExecute(RelationshipCollection result) {
		deliverResult(result);
	}

	protected RelationshipCollection fetchMyFollows(String... params) {
		RelationshipCollection result = null;
		
		try {
			// Null and empty arguments get separate messages, but both are thrown inside the try,
			// so each ends as a null result with error set.
			if (params == null)
				throw new IllegalArgumentException(logTag + "::params cannot be null");
			else if (params.length == 0)
				throw new IllegalArgumentException(logTag + "::params cannot be of length 0");
			
			String userEmail = params[0];
	
			RelationshipEndpointBuilder builder = new RelationshipEndpointBuilder(
					  AndroidHttp.newCompatibleTransport(), 
					  new com.google.api.client.json.gson.GsonFactory(),
					  new MyFollowsCallback(this));
	
			builder = HttpsRequestConfigurer.configure(builder);
			
			RelationshipEndpoint endpoint = builder.build();
			ListMyFollows request = endpoint.listMyFollows(userEmail);
		    
		    result = request.execute();
		    // Cloud Endpoints leaves the items of an empty list out: the user follows nobody.
		    if (result.getItems() == null)
		    	result.setProperty("items", new ArrayList<Relationship>());
		} catch (Exception e) {
			e.printStackTrace();
			
			// report error
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", logTag + "::doInBackground");
			
			this.error = e;
		}
		
		return result;
	}
	
	protected void deliverResult(RelationshipCollection result) {
		super.onPostExecute(result);
		// listener has to be assigned before execute; it receives null when the fetch failed.
		listener.onFollowingRetrieved(result);
	}
}
