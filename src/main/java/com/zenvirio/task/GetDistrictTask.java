/*
 * Fetches one district by key in the background and hands it, or null, to a DistrictListener2 when
 * the task finishes.
 */
package com.zenvirio.task;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.Group;
import com.zenvirio.listeners.DistrictListener2;

public class GetDistrictTask extends AsyncTask<Long, Void, Group>{
    public DistrictListener2 listener = null;

    protected Group fetchDistrict(Long... params){
        // Stays null when no key is given or the call throws, so a null result covers both cases.
        Group district = null;
        
        if(params != null && params.length != 0) {
            Long key = params[0];
         // Create the API or Backend object
            DistrictApiBuilder builder = HttpsRequestConfigurer.configure(
                    new DistrictApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new GetDistrictCallback(this)));

    
            DistrictApi districtApi = builder.build();
    
            try {
                // Returns the district for that key as the server sends it.
                district = districtApi.get(key).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return district;
    }
    
    @Override
    protected Group doInBackground(Long... params) {
        return fetchDistrict(params);
    }
    
    @Override
    protected void onPostExecute(Group district) {
        deliverResult(district);
    }
    
    //Deliver the district to the listener
    protected void deliverResult(Group group){
        // The listener is called without a null check, so it must be set before execute.
        super.onPostExecute(group);
        listener.onDistrictLoaded(group);
    }
}
