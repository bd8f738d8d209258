/*
 * Fetches the sticky districts as a ProfileList in the background and hands them to listener on
 * the main thread. fetchStickyDistricts builds a district API client through
 * HttpsRequestConfigurer and requests one page with arguments 0 and 100. A response with no item
 * list is turned into null, so the listener receives null both in that case and on failure.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.listeners.StickyDistrictsListener;

public class StickyDistrictsTask extends AsyncTask<Void, Void, ProfileList> {
	
	public StickyDistrictsListener listener = null;
	
	public StickyDistrictsTask() { }
	
	@Override
	protected ProfileList doInBackground(Void... params) {
		return fetchStickyDistricts(params);
	}
	
	@Override
	protected void onPostExecute(ProfileList result) {
		deliverResult(result);
	}
	

	protected ProfileList fetchStickyDistricts(Void... params) {
		ProfileList result = null;

		// The client is built before the try, so an exception here is not reported to Crashlytics
		// and propagates out of the background work.
		DistrictApiBuilder builder = new DistrictApiBuilder(
						  	     		  AndroidHttp.newCompatibleTransport(), 
									  	  new com.google.api.client.json.gson.GsonFactory(),
									  	  new StickyDistrictsCallback(this));
	    builder = HttpsRequestConfigurer.configure(builder);
	    
	    DistrictApi endpoint = builder.build();
	    
	    try {
		    //throws IOException exception if an error occurs 
	    	result = endpoint.list_sticky_districts(0, 100).execute();
	    	if (result == null || result.getItems() == null)
	    		result = null;
	    } catch(Exception e) {
	    	e.printStackTrace();
			// report error
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "GetStickyDistrictsAsyncTask::doInBackground");
		} 
		
		return result;
	}
	
	protected void deliverResult(ProfileList result) {
		super.onPostExecute(result);
		// listener must be set before execute; it is called even for a null result.
		listener.onStickyDistrictsRetrieved(result);
	}
}
