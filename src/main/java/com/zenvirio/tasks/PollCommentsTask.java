/*
 * Loads the comments of one poll, keyed by the first Long execute argument, on a background thread
 * and gives the CommentList to listener on the main thread. fetchComments builds a comment
 * endpoint client through HttpsRequestConfigurer and runs listPollComments with the poll key set.
 * It keeps no error field and leaves a missing item list as it is, so the listener sees null on
 * failure.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.comment.api.CommentEndpoint;
import com.zenvirio.comment.api.CommentEndpointBuilder;
import com.zenvirio.comment.api.model.CommentList;
import com.zenvirio.listeners.PollCommentsListener;

public class PollCommentsTask extends AsyncTask<Long, Void, CommentList> {
	
	public PollCommentsListener listener = null;

	public PollCommentsTask() { }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected CommentList doInBackground(Long... params) {
		return fetchComments(params);
	}
	
	@Override
	protected void onPostExecute(CommentList result) {
		deliverResult(result);
	}
	
	protected CommentList fetchComments(Long... params) {
		CommentList result = null;
		
		// params must contain one Long value (the poll's key)
		try {
			// Both argument checks throw inside the try, so they are caught, reported to
			// Crashlytics and turn into a null result.
			if (params == null)
				throw new NullPointerException("GetPollCommentsAsyncTask::PollKey cannot be null.");
			if (params.length == 0)
				throw new IllegalArgumentException("GetPollCommentsAsyncTask::PollKey cannot be empty.");
			
			Long pollKey = params[0];
			
			CommentEndpointBuilder builder = new CommentEndpointBuilder(
						  	     AndroidHttp.newCompatibleTransport(), 
					    	     new com.google.api.client.json.gson.GsonFactory(),
					    	     new PollCommentsCallback(this));

		    CommentEndpoint endpoint = HttpsRequestConfigurer.configure(builder).build();
		    
		    result = endpoint.listPollComments().setPollKey(pollKey).execute();
		} catch (Exception e) {
			e.printStackTrace();

			// report error
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "GetPollCommentsAsyncTask::doInBackground");
		}
		
		return result;
	}
	
	protected void deliverResult(CommentList result) {
		super.onPostExecute(result);
		// listener must be set before execute; it is called even when result is null.
		listener.onPollCommentsRetrieved(result);
	}
}
