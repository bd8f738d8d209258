/*
 * Deactivates a poll on a background thread. deletePoll marks the first poll as deleted and
 * inactive, then sends it to deactivatePollFromDistrict through a PollDataClient built with
 * HttpsRequestConfigurer and a DeletePollCallback initializer. The poll returned by the server is
 * the task result, and onPostExecute forwards it through deliverResult to callback.onPollDeleted.
 * A null result means the input was missing or a step failed.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.polldata.endpoint.PollDataClient;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.DeletePollListener;

public class DeletePollTask extends AsyncTask<Poll, Void, Poll>{

	//------------------------------
	//Properties
	//------------------------------
	public DeletePollListener callback = null;

	@Override
	protected Poll doInBackground(Poll... params) 
	
	{
		return deletePoll(params);
	}

	@Override

	protected void onPostExecute(Poll result) 

	{

		deliverResult(result);

	}
	
	/**
	 * Delivers the results to the listener.
	 */


	protected void deliverResult(Poll result) 

	{

		super.onPostExecute(result);

		// callback must be set before the task completes, since it is called here without a null
		// check.
		this.callback.onPollDeleted(result);

	}
	 
	
	protected Poll deletePoll(Poll... poll) 
	
	{

		Poll result = null;

		try 

		{
			// A null or empty argument skips all work and returns null without logging, unlike the
			// request failures below.
			if (poll != null)
			{
				if(poll.length != 0)
				{
					Poll pollToDelete = poll[0];
					
					// Both flags change on the caller's own Poll object before the request, so
					// they remain changed if the request fails.
					pollToDelete.setIsDeleted(true);
					pollToDelete.setIsActive(false);

					//--------------------------------
					//Build, configure and execute
					//--------------------------------
					PollDataClient pollEndpoint = HttpsRequestConfigurer.configure(new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new DeletePollCallback(this))).build();
					// The inner catch covers the request itself and the outer one covers building
					// the client, so both failure paths end with a null result.
					try
					{
						//must be executed off the main GUI thread
						result = pollEndpoint.deactivatePollFromDistrict(pollToDelete).execute();
					}
					catch(Exception ex)
					{
						Crashlytics.logException(ex);
						Crashlytics.setString("current_action", "DeletePollAsyncTask::doInBackground");
						ex.printStackTrace();
						result = null;
					}
					
				}
			}
		} 
		catch (Exception e) 
		
		{
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "DeletePollAsyncTask::doInBackground");
			e.printStackTrace();
			result = null;
		} 

		return result;

	}
	
	/* ---------------------------------------------- */
	/* AsyncTask - Super Class Overrides                  */
	/* ---------------------------------------------- */

	@Override

	protected void onPreExecute() 

	{

		super.onPreExecute();

	}


	
}
