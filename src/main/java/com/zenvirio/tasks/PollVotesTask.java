/*
 * Retrieves the vote submissions for one poll, keyed by the first Long execute argument, in the
 * background and passes the SubmissionList to listener on the main thread. fetchVotes builds a
 * SubmissionApi through HttpsRequestConfigurer, gets its request factory and runs listPollVotes,
 * putting an empty list in place of missing items. Failures are printed, logged to Crashlytics and
 * stored in error, and the result stays null.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.submission.api.SubmissionRequestFactory;
import com.zenvirio.submission.api.ListPollVotesRequest;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.ImageRetrievalListener;

import java.io.IOException;
import java.util.ArrayList;

public class PollVotesTask extends AsyncTask<Long, Void, SubmissionList> {
	
	public ImageRetrievalListener listener = null;
	public Exception error = null;

	public PollVotesTask() { }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected SubmissionList doInBackground(Long... params) {
		return fetchVotes(params);
	}
	
	@Override
	protected void onPostExecute(SubmissionList result) {
		deliverResult(result);
	}
	
	protected SubmissionList fetchVotes(Long... params) {
		SubmissionList results = null;
		
		// A null argument array skips the request entirely, so the result is null while error
		// stays null.
		if (params == null) {
		} else {
			Long pollKey = params[0];
			
			try {
				SubmissionApi builder = new SubmissionApi(
							  	     		  AndroidHttp.newCompatibleTransport(), 
										  	  new com.google.api.client.json.gson.GsonFactory(),
										  	  new PollVotesCallback2(this));
			    builder = HttpsRequestConfigurer.configure(builder);
			    
			    SubmissionRequestFactory endpoint = builder.createRequestFactory();
			    
			    ListPollVotesRequest subQuery = endpoint.listPollVotes(pollKey);
			    results = subQuery.execute();
			    // Cloud Endpoints leaves the items of an empty list out: the poll has no votes.
			    if (results.getItems() == null)
			    	results.setField("items", new ArrayList<Submission>());
			} catch (IOException e) {
				// IOException and every other exception are handled the same way: printed,
				// reported under the same current_action and stored in error.
				e.printStackTrace();
				// report error
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "GetPollVotesAsyncTask::doInBackground");

				this.error = e;
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "GetPollVotesAsyncTask::doInBackground");
				
				this.error = e;
			}
		}
		
		return results;
	}
	
	protected void deliverResult(SubmissionList result) {
		super.onPostExecute(result);
		// listener is required; it gets null on failure or when no arguments were given.
		listener.onPollVotesRetrieved(result);
	}
}
