/*
 * Deletes one district by key in the background and reports success as a Boolean to a
 * ConfirmListener through onDistrictDeleted.
 */
package com.zenvirio.task;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.listeners.ConfirmListener;

public class DistrictBooleanTask extends AsyncTask<Long, Void, Boolean> {
    
    public ConfirmListener listener = null;
    
    protected Boolean deleteDistrict(Long... params){
        // Stays false when no key is passed, so an empty call reports failure without contacting
        // the API.
        Boolean result = false;
        if(params != null && params.length != 0) {
            Long key = params[0];
          
            // Create the API or Backend object
            DistrictApiBuilder builder = HttpsRequestConfigurer.configure(
                    new DistrictApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new DistrictBooleanCallback(this)));

    
            DistrictApi districtApi = builder.build();
    
            try {
                districtApi.deleteDistrict(key).execute();
                // True means only that execute returned without throwing; the reply body is not
                // examined.
                result = true;
            }
            catch(Exception e){
                e.printStackTrace();
                result = false;
            }
        }
        
        return result;
    }
    
    @Override
    protected Boolean doInBackground(Long... params) {
        return deleteDistrict(params);
    }
    
    //Deliver the result to the listener
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }
    
    /**
     * The listener is optional here; when it is null, the result is dropped.
     */
    protected void deliverResult(Boolean result){
        super.onPostExecute(result);
        if(listener != null)
            listener.onDistrictDeleted(result);
    }
}
