/*
 * Fetches one submission by the key given to the constructor, in the background, and passes it to
 * listener on the main thread. The constructor stores the key, and fetchSubmission builds a
 * SubmissionApi through HttpsRequestConfigurer, gets its request factory and runs getSubmission
 * with that key. Execute arguments are ignored. Any failure is printed and logged to Crashlytics,
 * the listener then receives null, and no error field is kept.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.submission.api.SubmissionRequestFactory;
import com.zenvirio.submission.api.GetSubmissionRequest;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.listeners.VoteCallback;

import java.io.IOException;

public class SubmissionByKeyTask extends AsyncTask<Void, Void, Submission> {
	
	public static String logTag = "GetVotrSubmissionByKeyAsyncTask";
	private java.lang.Long key = null;
	public VoteCallback listener = null;
	
	public SubmissionByKeyTask(Long key) {
		super();
		
		// A null key is thrown and caught right here and reported under the Constructor action;
		// the task is still created, with key left null.
		try {
			if (key == null)
				throw new IllegalArgumentException(logTag + "::Submission Key cannot be null.");
			
			this.key = key;
		} catch (Exception e) {
			e.printStackTrace();

			// report error
			Crashlytics.logException(e); 
			Crashlytics.setString("current_action", logTag + "::Constructor");
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Submission doInBackground(Void... params) {
		return fetchSubmission(params);
	}
	
	@Override
	protected void onPostExecute(Submission result) {
		deliverResult(result);
	}
	
	protected Submission fetchSubmission(Void... params) {
		Submission result = null;
		
		try {
			SubmissionApi builder = new SubmissionApi(
												  	     AndroidHttp.newCompatibleTransport(), 
												  	     new com.google.api.client.json.gson.GsonFactory(),
												  	   new SubmissionByKeyCallback(this));

			builder = HttpsRequestConfigurer.configure(builder);
			
			//Construct an end point
		    SubmissionApi clientbuilder = builder;
			SubmissionRequestFactory endpoint = clientbuilder.createRequestFactory();
		    
		    GetSubmissionRequest subQuery = endpoint.getSubmission(this.key);
		    result = subQuery.execute();
		} catch (IOException e) {
			e.printStackTrace();

			// report error
			Crashlytics.logException(e); 
			Crashlytics.setString("current_action", logTag + "::doInBackground");
	
			result = null;

		} catch (Exception e) {
			e.printStackTrace();

			// report error
			Crashlytics.logException(e); 
			Crashlytics.setString("current_action", logTag + "::doInBackground");

			result = null;
		}

		return result;
	}
	
	protected void deliverResult(Submission result) {
		// listener must be set before the task runs; it gets null when the fetch failed.
		listener.onVoteInserted(result);
	}
}
