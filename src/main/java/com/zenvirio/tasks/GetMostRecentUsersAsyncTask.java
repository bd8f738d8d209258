/*
 * Fetches one page of up to 16 most active user profiles, by page number, through
 * listMostActiveUsers on a background thread. It delivers the page, the page count and a last-page
 * flag to the MostActiveLoadListener on the UI thread. doInBackground runs fetchUsers and
 * onPostExecute runs deliverResult. The static cursor list is only reset to one null entry and
 * never grows, so the reported pageCount is 1 once any task exists.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.MostActiveLoadListener;

import java.util.ArrayList;

public class GetMostRecentUsersAsyncTask extends AsyncTask<Void, Void, ProfilePage>
{
	public MostActiveLoadListener listener = null;
	/**
	 * Zero-based page number, sent directly with the request.
	 */
	private int page = 0;
	private static ArrayList<String> pageTokens = null;
	private static int pageCount = 0;
	private boolean lastPage = false;
	
	public GetMostRecentUsersAsyncTask(int page)
	{
		this.page = page;
		
		// Any page-0 task, or the first one built, resets the list and sets pageCount to 1.
		if (this.pageTokens == null || this.page == 0) {
			pageTokens = new ArrayList<String>();
			this.pageTokens.add(null);
			this.pageCount = pageTokens.size();
		}
	}
	
	
	protected ProfilePage fetchUsers(Void... params )
	{
		ProfilePage profilePage = null;
		
		try {
			UserProfileSqlClient client = HttpsRequestConfigurer
			.configure(new UserProfileSqlClient(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
				new com.google.api.client.json.gson.GsonFactory(),
				new RecentUsersCallback(this))
				);
			UserProfileSqlRequests requests = client.build();
	    	
			Log.d("GetMostRecentUsersAsyncTask", "Current Page: " + this.page);
	    	
	    	// The server pages by index with page size 16, so no cursor is read from the list.
	    	profilePage = requests.listMostActiveUsers(this.page, 16).execute();
	    	
	    	// The last page is signalled by a null reply, missing items, or a short page. For
	    	// example, 16 items leaves lastPage false, and 10 items sets it true.
	    	if (profilePage == null) {
	    		this.lastPage = true;
	    	}
	    	else if (profilePage.getItems() == null) {
	    		// Cloud Endpoints leaves the items of an empty page out: it is the last page.
	    		profilePage.setField("items", new ArrayList<UserProfile>());
	    		this.lastPage = true;
	    	}
	    	else if (profilePage.getItems().size() < 16) {
	    		this.lastPage = true;	
	    	}
	    	else {
	    		this.lastPage = false;
	    	}
	    	
		}
		catch (Exception e) {
			// Failures leave profilePage null, and lastPage keeps its previous value, false on a
			// fresh task.
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "GetMostRecentUsersAsyncTask::doInBackground");
		}
		
		return profilePage;
		
	}
	
	protected void deliverResult(ProfilePage profilePage)
	{
		super.onPostExecute(profilePage);
		// The listener must be set before completion, since it is called without a null check.
		listener.onUsersLoaded(profilePage, this.pageCount, this.lastPage);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}


	@Override
	protected ProfilePage doInBackground(Void... params)
	{
		ProfilePage result = fetchUsers(params);
		return result;
	}


	@Override
	protected void onPostExecute(ProfilePage profilePage)
	{
		deliverResult(profilePage);
	}
}
