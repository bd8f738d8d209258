/*
 * Raises the poll count of each district a poll belongs to, in the background and with no result.
 * It gathers up to five district keys from the poll and sends them in a single call. It then only
 * logs how many districts the reply lists as updated, or an error.
 */
package com.zenvirio.task;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.KeyList;
import com.zenvirio.recruits.model.Poll;

import java.util.ArrayList;
import java.util.List;

public class IncrementDistrictPollCountTask extends AsyncTask<Poll, Void, Void> {
	
    @Override
    protected Void doInBackground(Poll... params) {
    	return incrementPollCount(params);
    }
    
    protected Void incrementPollCount(Poll... params) {
        KeyList response = null;
        
        // The client is built before params are checked, so it is created even when the method
        // returns early.
        DistrictApiBuilder builder = HttpsRequestConfigurer.configure(
                new DistrictApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.json.gson.GsonFactory(), new IncrementDistrictPollCountCallback(this)));

        DistrictApi districtApi = builder.build();
        
        if(params == null)
            return null;
            
        if(params.length == 0)
            return null;
            
        try {
            Poll poll = params[0];
            
            // Only non-null keys are added: a poll with keys 1 and 3 set sends a list of two, and
            // a poll with none sends nothing.
            List<Long> districtKeyList = new ArrayList<Long>();
            //add the poll's districts to the list
            if(poll.getDistrictKey() != null)
                districtKeyList.add(poll.getDistrictKey());
            if(poll.getDistrictKey2() != null)
                districtKeyList.add(poll.getDistrictKey2());
            if(poll.getDistrictKey3() != null)
                districtKeyList.add(poll.getDistrictKey3());
            if(poll.getDistrictKey4() != null)
                districtKeyList.add(poll.getDistrictKey4());
            if(poll.getDistrictKey5() != null)
                districtKeyList.add(poll.getDistrictKey5());
            
            int size = districtKeyList.size();
            
            // With no keys the call is skipped, response stays null, and the error log below is
            // written.
            if(size > 0)
                response = districtApi.increment_district_poll_count(districtKeyList).execute();
            
            // The count reported in the log is the size of the items returned.
            if(response == null || response.getItems().size() <= 0)
            	Log.e("IncrementDistrictPollCountAsyncTask", "Could not update district poll counts");
            else
            	Log.d("IncrementDistrictPollCountAsyncTask", "Updated " + response.getItems().size() + " districts");
        } catch(Exception e) {
            e.printStackTrace();
            // Exceptions are recorded with Crashlytics, together with a current_action tag that
            // names the step.
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "IncrementDistrictPollCountAsyncTask::doInBackground");
        }
        
        return null;
    }
}
