/*
 * Loads one page of the user's districts, starting at the offset given to the constructor, and
 * tells the listener whether more pages follow. fetchPage sets lastPage in the background, and
 * deliverResult reads it once the page arrives, so the flag describes the page it is delivered
 * with.
 */
package com.zenvirio.task;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.listeners.DistrictPageListener;

import java.util.ArrayList;
import java.util.List;

public class DistrictPageTask extends AsyncTask<Void, Void, ProfileList>{
    /**
     * Written by fetchPage and read in deliverResult; an exception leaves it false.
     */
    private boolean lastPage = false;
    /**
     * Passed to listUserDistricts as the index of the first district to return.
     */
    private int offset = 0;
    
    public DistrictPageListener listener = null;
    
    public DistrictPageTask(int offset) {
        this.offset = offset;
    }
    
    @Override
    protected ProfileList doInBackground(Void... params) {
        return fetchPage(params);
    }
    
    @Override
    protected void onPostExecute(ProfileList profileList) {
        deliverResult(profileList);
    }
    
    protected ProfileList fetchPage(Void... params){
        ProfileList profileList = null;
        // Page size: a reply of 13 districts marks the last page, and a reply of 20 leaves
        // lastPage false.
        int numResults = 20;
        
        // Create the API or Backend object
        DistrictApiBuilder builder = HttpsRequestConfigurer.configure(
                new DistrictApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.json.gson.GsonFactory(), new DistrictPageCallback(this)));

        DistrictApi districtApi = builder.build();
        
        try {
            profileList = districtApi.listUserDistricts(offset, numResults).execute();
            //A page with fewer than numResults districts is the last one
            if(profileList == null) {
                // A null reply ends paging, so the listener gets null with lastPage true.
                lastPage = true;
            } else {
                List<Group> pollList = profileList.getItems();
                
                if(pollList == null) {
                    // Cloud Endpoints leaves the items of an empty page out: it is the last page.
                    profileList.withField("items", new ArrayList<Group>());
                    lastPage = true;
                } else if(pollList.size() < numResults)
                    lastPage = true;
                else 
                    lastPage = false;
            }
        } catch (Exception e) {
            // On failure profileList stays null and lastPage stays false.
            e.printStackTrace();
        }

        return profileList;
    }
    
    //Deliver the page and whether it is the last one to the listener
    protected void deliverResult(ProfileList profiles){
        // The listener is called without a null check, so it must be set before execute.
        super.onPostExecute(profiles);
        listener.onDistrictPageLoaded(profiles, lastPage);
    }
}
