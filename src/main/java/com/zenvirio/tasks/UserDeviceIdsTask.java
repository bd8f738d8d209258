/*
 * Gathers, in the background, the device info collections of a list of users and passes them to
 * listener on the main thread. The first execute argument is a list of user strings;
 * fetchDeviceIds builds one device info client through HttpsRequestConfigurer and issues one
 * listUserDevices request per non-null entry, in list order. An empty user list yields null
 * without any request. Any failure discards the partial list, returns null and stores the
 * exception in error.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.deviceinfo.DeviceInfoApi;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.listeners.MentionListListener;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceIdsTask extends AsyncTask<List<String>, Void, List<DeviceInfoCollection>>{
	public MentionListListener listener;
	public Exception error = null;

	public UserDeviceIdsTask() { }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected List<DeviceInfoCollection> doInBackground(List<String>... params) {
		return fetchDeviceIds(params);
	}
	
	@Override
	protected void onPostExecute(List<DeviceInfoCollection> result) {
		deliverResult(result);
	}
	
	protected List<DeviceInfoCollection> fetchDeviceIds(List<String>... params)
	{
        List<DeviceInfoCollection> deviceIdCollections = null;
        
        try
        {
        	if (params == null)
        		throw new IllegalArgumentException("GetUserDeviceIDsAsyncTask::doInBackground:: Params cannot be null");
        	if (params.length == 0)
        		throw new IllegalArgumentException("GetUserDeviceIDsAsyncTask::doInBackground:: Params cannot be empty");
        	
        	List<String> userStrings = params[0];
        	
            // Example: the input [a, null, b] gives two collections, for a and then b, so result
            // positions need not match input positions.
            if(userStrings.size() != 0)
            {
            	deviceIdCollections = new ArrayList<DeviceInfoCollection>();
                DeviceInfoApiBuilder builder = new DeviceInfoApiBuilder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new com.google.api.client.json.gson.GsonFactory(),
                                        new UserDeviceIdsCallback(this));
                
                builder = HttpsRequestConfigurer.configure(builder);
                DeviceInfoApi api = builder.build();
                
                for(String eachUser : userStrings)
                {
                    if(eachUser != null)
                        deviceIdCollections.add(api.listUserDevices(eachUser).execute());
                }
            }
        }
        catch (Exception e)
        {
			e.printStackTrace();

			// report error
			Crashlytics.logException(e); 
			Crashlytics.setString("current_action", "GetUserDeviceIDsAsyncTask::doInBackground"); 

			this.error = e;
			// Clears any collections already added, so one failed user fails the whole batch.
			deviceIdCollections = null;
        }
        
		return deviceIdCollections;
	}
	
	protected void deliverResult(List<DeviceInfoCollection> result) {
		// listener has no default and must be set before execute.
		listener.onDeviceIdsRetrieved(result);
	}

}
