/*
 * Fetches one poll by its ID on a background thread and passes it, or null on any failure, to the
 * PollLoadListener on the UI thread. The ID is fixed in the constructor, doInBackground runs
 * fetchPoll, and onPostExecute runs deliverResult.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.PollLoadListener;

import java.io.IOException;

public class GetPollByIdAsyncTask extends AsyncTask<Void, Void, Poll>
{
	public static String TAG = "GetPollByIdAsyncTask";
	
	private Long pollId = null;
	public PollLoadListener listener = null;
	
	public GetPollByIdAsyncTask(Long pollId)
	{
		// A null ID fails at construction, in the caller's thread, before any request is made.
		if (pollId == null) {
			throw new IllegalArgumentException(TAG + "::" + "Poll ID cannot be null.");
		}
		
		this.pollId = pollId;

	}
	
	
	protected Poll fetchPoll(Void... params )
	{
		Poll poll = null;

		try {
			// The HTTP transport, JSON factory and client are built anew for every call.
			poll = HttpsRequestConfigurer.configure(new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
				new com.google.api.client.json.gson.GsonFactory(), new PollByIdCallback(this))
			).build().getPollData(this.pollId).execute();
		} catch (IOException e) {
			// I/O errors and all other exceptions are handled the same way: logged to Crashlytics,
			// with poll left null.
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::" + "doInBackground");
		}
		catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::" + "doInBackground");
		}
		
		return poll;
		
	}
	
	
	protected void deliverResult(Poll poll)
	{
		// The listener is called without a null check, so it must be assigned before the task
		// finishes.
		listener.onPollLoaded(poll);
	}
	
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}


	@Override
	protected Poll doInBackground(Void... params)
	{
		Poll poll = fetchPoll(params);
		return poll;
	}


	@Override
	protected void onPostExecute(Poll poll)
	{
		deliverResult(poll);
	}

}
