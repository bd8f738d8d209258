/*
 * Loads one page of the districts the signed-in user can post to, found by the email in
 * CurrentUser and starting at the constructor's offset. fetchPage sets lastPage in the background,
 * and deliverResult hands the page and that flag to the listener. The listener gets null when no
 * user email is known or the request fails.
 */
package com.zenvirio.task;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.listeners.DistrictPageListener;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class PostableDistrictPageTask extends AsyncTask<Void, Void, ProfileList>{
    /**
     * Stays false on the early return and on failure, so a null page from those paths comes with
     * lastPage false.
     */
    private boolean lastPage = false;
    /**
     * Start index sent with each request.
     */
    private int offset = 0;
    
    public DistrictPageListener listener = null;
    
    public PostableDistrictPageTask(int offset) {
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
        // Page size: a reply of 7 districts is the last page, and a reply of 20 leaves lastPage
        // false.
        int pageSize = 20;
        
        // Create the API or Backend object
        DistrictApiBuilder builder = HttpsRequestConfigurer.configure(
                new DistrictApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.json.gson.GsonFactory(), new PostableDistrictPageCallback(this)));

        DistrictApi districtApi = builder.build();
        
        try {
            String userEmail = CurrentUser.getInstance().getEmail();
            // With no signed-in email no request is made, and the listener gets null with lastPage
            // false.
            if(userEmail == null)
                return null;
            
            // The user's email, the offset and the page size select the page on the server.
            profileList = districtApi.list_districts_for_posting(userEmail, offset, pageSize).execute();
            //A page with fewer than pageSize districts is the last one
            if(profileList == null) {
                // A null reply ends paging.
                lastPage = true;
            } else {
                List<Group> districtList = profileList.getItems();
                
                if(districtList == null) {
                    // Cloud Endpoints leaves the items of an empty page out: it is the last page.
                    profileList.withField("items", new ArrayList<Group>());
                    lastPage = true;
                } else if(districtList.size() < pageSize)
                    lastPage = true;
                else 
                    lastPage = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "GetPostableDistrictsAsyncTask::doInBackground");
            // Any exception yields a null page, even if execute had already returned a reply.
            profileList = null;
        }

        return profileList;
    }
    
    //Deliver the page and whether it is the last one to the listener
    protected void deliverResult(ProfileList profiles){
        super.onPostExecute(profiles);
        // The listener is called without a null check, so it must be set before execute.
        listener.onDistrictPageLoaded(profiles, lastPage);
    }
}
