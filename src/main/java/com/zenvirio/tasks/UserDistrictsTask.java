/*
 * Loads one page of the districts for the email given as the first execute argument, in the
 * background, and reports the page and an end-of-list flag to listener on the main thread.
 * fetchDistricts asks the district API for the page numbered page with a page size of 20, then
 * sets reachedEnd from what came back. Missing arguments return null with no request made.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.listeners.OnDistrictsRetrievedListener;

import java.util.ArrayList;

public class UserDistrictsTask extends AsyncTask<String, Void, ProfileList>{
	public OnDistrictsRetrievedListener listener = null;

	/**
	 * The page number sent to the server, fixed at construction.
	 */
	private int page = 0;
	/**
	 * Set by fetchDistricts on the background thread and read in deliverResult on the main thread;
	 * it stays false after a failed request or missing arguments.
	 */
	private boolean reachedEnd = false;
	
	public UserDistrictsTask(int page) {
		this.page = page;
	}
	
	@Override
	protected ProfileList doInBackground(String... params) {
		return fetchDistricts(params);
	}
	
	@Override
	protected void onPostExecute(ProfileList result) {
		deliverResult(result);
	}
	
	protected ProfileList fetchDistricts(String... params) {
		if ((params == null) || (params.length == 0))
			return null;
		
		ProfileList results = null;
		
		DistrictApiBuilder builder = new DistrictApiBuilder(
									AndroidHttp.newCompatibleTransport(), 
									new com.google.api.client.json.gson.GsonFactory(),
									new UserDistrictsCallback(this));
	    
	    builder = HttpsRequestConfigurer.configure(builder);
	    
	    DistrictApi endpoint = builder.build();
	    
	    try {
		    // throws IOException exception if an error occurs 
	    	results = endpoint.listDistrictsByEmail(this.page, params[0], 20).execute();

	    	if (results == null)
	    		this.reachedEnd = true;
	    	else if (results.getItems() == null) {
	    		// Cloud Endpoints leaves the items of an empty page out: it is the last page.
	    		results.withField("items", new ArrayList<Group>());
	    		this.reachedEnd = true;
	    	}
	    	else if (results.getItems().size() < 20)
	    		this.reachedEnd = true;
	    	else
	    		this.reachedEnd = false;
	    } catch(Exception e) {
	    	e.printStackTrace();

			// report error
			Crashlytics.logException(e); 
			
			Crashlytics.setString("current_action", "GetUserDistrictsAsyncTask::doInBackground");
	    	
	    	results = null;
	    } 
		
		return results;
	}
	
	protected void deliverResult(ProfileList result) {
		super.onPostExecute(result);
		listener.onDistrictsRetrieved(result, this.reachedEnd);
	}
}
