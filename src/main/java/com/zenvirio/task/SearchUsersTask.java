/*
 * Searches user profiles by a query string in the background and passes the resulting page, or
 * null on failure, to a UserSearchListener. searchUsers turns bad input and a null reply into
 * exceptions and catches them itself. As a result, every failure ends in the same null result and
 * Crashlytics log.
 */
package com.zenvirio.task;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.listeners.UserSearchListener;

/*
 * This is the AsyncTask used to search UserProfiles based on a query string 
 * provided by the user. This AsyncTask receives a UserSearchListener listener object 
 * from the caller and sends the result to the onSearchCompleted method on the caller when complete.
 */
public class SearchUsersTask extends AsyncTask<String, Void, ProfilePage> {
	
	public UserSearchListener listener = null;
	
    @Override
    protected ProfilePage doInBackground(String... params){
    	return searchUsers(params);
    }
    
    @Override
    protected void onPostExecute(ProfilePage result){
        deliverResult(result);
    }
    
 	protected ProfilePage searchUsers(String... params){
     	ProfilePage result = null;
     	try {
     		// Null or empty params become exceptions that are caught below.
     		if(params == null)
     			throw new NullPointerException("SearchUsersAsyncTask:Params cannot be null.");
     		if(params.length == 0)
     			throw new IllegalArgumentException("SearchUsersAsyncTask:Params cannot be empty.");
     		
     		String query = params[0];
     		
     		// Create the API or Backend object
            UserProfileSqlRequests request = HttpsRequestConfigurer.configure(
            		new UserProfileSqlClient(
                    com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new SearchUsersCallback(this))).build();
    
     		
         	// Asks for at most 25 profiles and sends no page token, so only the first page is
         	// fetched.
         	ProfilePage profilePage = request.searchUsers().setSearchTerm(query).setLimit(25).execute();
				
			// A null reply is turned into an exception so that it is logged like the other
			// failures.
			if(profilePage == null) {
				throw new NullPointerException("SearchUsersAsyncTask: Returned null profiles.");
			} else {
				// Null items mean no matches; the page is still returned rather than null.
				if(profilePage.getItems() == null)
					Log.d("SearchUsersAsyncTask", "Returned empty list.");
				else 
					Log.d("SearchUsersAsyncTask", "Returned " + profilePage.getItems().size() + " users.");
			}
			result = profilePage;
     	}
         catch (Exception e) {
             e.printStackTrace();
             Crashlytics.logException(e);
             Crashlytics.setString("current_action", "SearchUsersAsyncTask::doInBackgroud");
             result = null;
         }
     	return result;
     }
    
    /**
     * The listener is called without a null check, so it must be set before execute.
     */
    protected void deliverResult(ProfilePage result){
        super.onPostExecute(result);
        listener.onSearchCompleted(result);
    }
}
