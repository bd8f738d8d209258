package com.zenvirio.task;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.listeners.DistrictSearchListener;

import java.util.List;

/*
 * This is the AsyncTask used to find Groups based on a query 
 * string provided by the user. This AsyncTask receives a 
 * DistrictSearchListener listener object from the caller and sends the result
 * to the onDistrictSearchCompleted method on the caller when complete.
 */
public class SearchDistrictsTask extends AsyncTask<String, Void, List<Group>> {
	
	public DistrictSearchListener listener = null;
	
    @Override
    protected List<Group> doInBackground(String... params){
    	return searchDistricts(params);
    }
    
    //Deliver the found districts to the listener
    @Override
    protected void onPostExecute(List<Group> result){
        deliverResult(result);
    }
    
    protected List<Group> searchDistricts(String... params){
        List<Group> result = null;
        if(params != null && params.length != 0) {
            String query = params[0];
        
            // Create the API or Backend object
            DistrictApiBuilder builder = HttpsRequestConfigurer.configure(
                    new DistrictApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new SearchDistrictsCallback(this)));
    
    
            DistrictApi districtApi = builder.build();
    
            ProfileList list = null;
            try {
                list = districtApi.searchDistricts().setSearchTerm(query).execute();
    
                if (list != null) {
                    result = list.getItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                Crashlytics.setString("current_action", "SearchForDistrictsAsyncTask::doInBackgroud");
                result = null;
            }
        }
        return result;
    }
    
    protected void deliverResult(List<Group> result){
        super.onPostExecute(result);
        listener.onDistrictSearchCompleted(result);
    }
}
