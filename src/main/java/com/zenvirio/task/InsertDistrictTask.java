/*
 * Creates a district on the server in the background while a modal progress dialog is shown.
 * onPreExecute opens the dialog on the main thread, and doInBackground inserts the group.
 * deliverResult then passes the created group, or null on failure, to the listener and closes the
 * dialog.
 */
package com.zenvirio.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.district.endpoint.DistrictApi;
import com.zenvirio.district.endpoint.DistrictApiBuilder;
import com.zenvirio.j.model.Group;
import com.zenvirio.listeners.DistrictCreatedListener;

public class InsertDistrictTask extends AsyncTask<Group, Void, Group> {
	/**
	 * Used only by onPreExecute, to build the dialog and read its message string.
	 */
	private Context context = null;
	/**
	 * Created in onPreExecute and dismissed in deliverResult; it stays null until the task starts.
	 */
	private ProgressDialog progressDialog = null;
	
	public DistrictCreatedListener listener = null;
	
	public InsertDistrictTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected Group doInBackground(Group...params){
	    Group result = null;
	    // Without a group, nothing is sent and the listener receives null.
	    if(params != null && params.length != 0) {
	        Group group = params[0];
	        
		    try {
		     	// Create the API or Backend object
		    	DistrictApiBuilder builder = HttpsRequestConfigurer.configure(
		    			new DistrictApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
		    			new com.google.api.client.json.gson.GsonFactory(), new InsertDistrictCallback(this)));

				DistrictApi districtApi = builder.build();
		        
		         // Returns the district as stored by the server.
		         result = districtApi.insert(group).execute();
		    }    
		    catch(Exception e){
		         e.printStackTrace();
		         Crashlytics.logException(e);
		         Crashlytics.setString("current_action", "InsertDistrictAsyncTask::doInBackground");
		    }
	    }
	    return result;
	}
	
	//Deliver the created district to the listener
	@Override
	protected void onPostExecute(Group result) {
	    deliverResult(result);
	}
	
	protected void deliverResult(Group group){
	    super.onPostExecute(group);
	    // The listener runs before the dialog is dismissed and is called without a null check, so
	    // it must be set before execute.
	    listener.onDistrictCreated(group);
	    
	    if(progressDialog != null) 
		    progressDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	    
	    progressDialog = new ProgressDialog(context);
	    progressDialog.setMessage(context.getString(R.string.creating_district));
	    // Not cancelable, so the user cannot close the dialog before the insert finishes.
	    progressDialog.setCancelable(false);
	    progressDialog.setIndeterminate(true);
	    progressDialog.show();
	}
}
