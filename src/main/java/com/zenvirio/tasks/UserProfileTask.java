package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.a.a.h;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.account.profile.SqlGetProfileQuery;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.account.profile.UserProfileSqlClientBuilder;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.listeners.AccountLookupListener;

/**
 * Loads the profile page for one email. On failure it returns null and keeps the exception in
 * error.
 */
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
			// An empty array fails at the index below instead, and ends the same way, with a null
			// result and error set.
			if (params == null)
				throw new IllegalArgumentException("GetUserProfileAsyncTaskparams cannot be null.");
				
			String userEmail = params[0];
			
		    UserProfileSqlClientBuilder builder = 
			    		  	new UserProfileSqlClientBuilder(
											  	   AndroidHttp.newCompatibleTransport(), 
											  	   new com.google.a.a.e.a.a_2(),
											  	   new UserProfileCallback2(this));
		    
		    builder = HttpsRequestConfigurer.configure(builder);
		    
		    UserProfileSqlClientBuilder castedBuilder = null;
		    
			castedBuilder = (UserProfileSqlClientBuilder)builder;
			
			UserProfileSqlClient endpoint = castedBuilder.build();
			
			SqlGetProfileQuery endpointQuery = endpoint.getProfile();
	
		    // Only the first 100 entries are requested.
		    result = endpointQuery.setEmail(userEmail).setLimit(100).execute();
		} catch (Exception e) {
			this.error = e;
			e.printStackTrace();

			// report error
			h.a(e); 
			h.a("current_action", "GetUserProfileAsyncTask::doInBackground");
		}		
		
		return result;
	}
	
	protected void deliverResult(ProfilePage result) {
		super.onPostExecute(result);
		// listener must be set before execute(); it also gets null on failure.
		listener.onProfileRetrieved(result);
	}
}
