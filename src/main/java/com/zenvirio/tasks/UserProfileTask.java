/*
 * Looks up a user profile page by the email given as the first execute argument, in the
 * background, and passes it to listener on the main thread. fetchProfile builds a
 * UserProfileSqlClient through HttpsRequestConfigurer, builds its request set and runs
 * getUserProfileByEmail with that email and a limit of 100. Any failure, including missing
 * arguments, is stored in error, printed and logged to Crashlytics, and the result is null.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.GetUserProfileByEmailRequest;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.listeners.AccountLookupListener;

public class UserProfileTask extends AsyncTask<String, Void, ProfilePage> {
	
	public AccountLookupListener listener = null;
	public Exception error = null;
	
	public UserProfileTask() { }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected ProfilePage doInBackground(String... params) {
		return fetchProfile(params);
	}
	
	@Override
	protected void onPostExecute(ProfilePage result) {
		deliverResult(result);
	}
	
	protected ProfilePage fetchProfile(String... params) {
		ProfilePage result = null;
		
		try {
			if (params == null)
				throw new IllegalArgumentException("GetUserProfileAsyncTaskparams cannot be null.");
				
			// An empty array is not checked, but the index exception it causes is caught like any
			// other failure.
			String userEmail = params[0];
			
		    UserProfileSqlClient builder = 
			    		  	new UserProfileSqlClient(
											  	   AndroidHttp.newCompatibleTransport(), 
											  	   new com.google.api.client.json.gson.GsonFactory(),
											  	   new UserProfileCallback2(this));
		    
		    builder = HttpsRequestConfigurer.configure(builder);
		    
		    UserProfileSqlClient castedBuilder = null;
		    
			castedBuilder = (UserProfileSqlClient)builder;
			
			UserProfileSqlRequests endpoint = castedBuilder.build();
			
			GetUserProfileByEmailRequest endpointQuery = endpoint.getUserProfileByEmail();
	
		    result = endpointQuery.setUserEmail(userEmail).setLimit(100).execute();
		} catch (Exception e) {
			this.error = e;
			e.printStackTrace();

			// report error
			Crashlytics.logException(e); 
			Crashlytics.setString("current_action", "GetUserProfileAsyncTask::doInBackground");
		}		
		
		return result;
	}
	
	protected void deliverResult(ProfilePage result) {
		super.onPostExecute(result);
		// listener must be set before execute; it gets null whenever fetchProfile failed.
		listener.onUserProfileRetrieved(result);
	}
}
