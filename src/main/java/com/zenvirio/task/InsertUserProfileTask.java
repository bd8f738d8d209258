/*
 * Sends a new user profile to the user profile service in the background. The stored profile, or
 * null on failure, goes to an AccountCreationListener.
 */
package com.zenvirio.task;

import android.os.AsyncTask;
import android.util.Log;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.AccountCreationListener;

public class InsertUserProfileTask extends AsyncTask<UserProfile, Void, UserProfile> {
	
	/**
	 * Log tag, also used as the prefix of the empty-params message.
	 */
	public static String TAG = "InsertUserProfileAsyncTask";
	public AccountCreationListener listener;
	
	@Override
	protected UserProfile doInBackground(UserProfile... params){
		return insertUserProfile(params);
	}
	
	@Override
	protected void onPostExecute(UserProfile result){
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	protected UserProfile insertUserProfile(UserProfile... params){
		UserProfile result = null;
		// Every failure, including missing params, is caught below, logged under TAG, and gives a
		// null result.
		try{
			if(params != null && params.length != 0) {
				UserProfile userProfile = params[0];
				
				/*
				 * Configure the API request
				 */
				UserProfileSqlRequests request = HttpsRequestConfigurer.configure(
				    		new UserProfileSqlClient(
				            com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
				            new com.google.api.client.json.gson.GsonFactory(), new InsertUserProfileCallback(this))).build();
				
				result = request.insertUserProfile(userProfile).execute();	    
			} else {
				// Thrown only to reach the catch below, so it never leaves this method.
				throw new IllegalArgumentException(TAG + "Params cannot be null");
			}	
		} catch(Exception e) {
			Log.e(TAG, "Failed to insert user profile", e);
			
		}
		return result;
	}
	
	//Deliver the inserted UserProfile to the listener
	protected void deliverResult(UserProfile newUser) {
		// The listener is called without a null check, so it must be set before execute.
		super.onPostExecute(newUser);
		listener.onUserProfileCreated(newUser);
	}
}
