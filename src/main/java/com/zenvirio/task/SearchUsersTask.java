package com.zenvirio.task;

import android.os.AsyncTask;
import android.util.Log;

import com.a.a.h;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.listener.UserSearchListener;

/*
 * This is the AsyncTask used to search UserProfiles based on a query string 
 * provided by the user. This AsyncTask receives a UserSearchListener listener object 
 * from the caller and sends the result to the onUserSearch method on the caller when complete.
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
     		if(params == null)
     			throw new NullPointerException("SearchUsersAsyncTask:Params cannot be null.");
     		if(params.length == 0)
     			throw new IllegalArgumentException("SearchUsersAsyncTask:Params cannot be empty.");
     		
     		String query = params[0];
     		
     		// Create the API or Backend object
            UserProfileSqlRequests request = HttpsRequestConfigurer.configure(
            		new UserProfileSqlClient(
                    com.google.a.a.b.a.a.a_2.a(),
                    new com.google.a.a.e.a.a_2(), new SearchUsersCallback(this))).getRequests();
    
     		
         	ProfilePage profilePage = request.searchUsers().setQuery(query).setLimit(25).e();
				
			if(profilePage == null) {
				throw new NullPointerException("SearchUsersAsyncTask: Returned null profiles.");
			} else {
				if(profilePage.getItems() == null)
					Log.d("SearchUsersAsyncTask", "Returned empty list.");
				else 
					Log.d("SearchUsersAsyncTask", "Returned " + profilePage.getItems().size() + " users.");
			}
			result = profilePage;
     	}
         catch (Exception e) {
             e.printStackTrace();
             h.a(e);
             h.a("current_action", "SearchUsersAsyncTask::doInBackgroud");
             result = null;
         }
     	return result;
     }
    
    protected void deliverResult(ProfilePage result){
        super.onPostExecute(result);
        listener.onUserSearch(result);
    }
}
