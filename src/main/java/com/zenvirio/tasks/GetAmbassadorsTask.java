/*
 * Fetches the ambassador list on a background thread through an AmbassadorsApi built with
 * HttpsRequestConfigurer and a GetAmbassadorsCallback initializer, then hands it to
 * callback.onAmbassadorsRetrieved via onPostExecute and deliverResult. The listener gets either a
 * collection whose items are non-null, or null after a failure logged to Crashlytics.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.ambassadors.AmbassadorsApi;
import com.zenvirio.ambassadors.AmbassadorsApiBuilder;
import com.zenvirio.ambassadors.model.AmbassadorCollection;
import com.zenvirio.listeners.RecruitInsertListener;

public class GetAmbassadorsTask extends AsyncTask<Void, Void, AmbassadorCollection>{

	//------------------------------
	//Properties
	//------------------------------

	public RecruitInsertListener callback = null;


	@Override
	protected AmbassadorCollection doInBackground(Void... params) 
	
	{
		return fetchAmbassadors(params);
	}

	@Override

	protected void onPostExecute(AmbassadorCollection result) 

	{

		deliverResult(result);

	}
	
	/**
	 * Delivers the results to the listener.
	 */


	protected void deliverResult(AmbassadorCollection ambassadors) 

	{

		super.onPostExecute(ambassadors);

		// callback must be assigned before the task finishes, since it is called without a null
		// check.
		this.callback.onAmbassadorsRetrieved(ambassadors);

	}
	 
	
	protected AmbassadorCollection fetchAmbassadors(Void... params) 
	
	{

		AmbassadorCollection result = null;

		try 

		{
			AmbassadorsApi ambassadorsApi = HttpsRequestConfigurer.configure(new AmbassadorsApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new GetAmbassadorsCallback(this))).build();
			
			//this could throw an exception...
			result = ambassadorsApi.list().execute();
			
			// A null response or a null item list is thrown as an exception, so it follows the
			// same logging and null-result path as a failed request.
			if(result == null)
			{
				throw new NullPointerException("getAmbassadorsAsyncTask:Result is null.");
			}
			else if(result.getItems() == null)
			{
				throw new NullPointerException("getAmbassadorsAsyncTask:Result items is null.");	
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "getAmbassadorsAsyncTask::doInBackground");
			result = null;
		}

		return result;

	}
}
