/*
 * Submits the current user's vote on a poll in the background, then registers it on the poll and
 * reports both server objects to a listener. The constructor prepares a non-cancelable spinner,
 * and onPreExecute shows it. submitVote stores a Submission first and then calls voteOnPoll; if
 * that second call yields nothing, it deletes the stored submission so the two records stay in
 * step. Each early failure path dismisses the dialog itself. deliverResult dismisses it again on
 * the UI thread before calling listener.onVoteSubmitted with either {Poll, Submission} or null.
 */
package com.zenvirio.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.polldata.endpoint.PollDataClient;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.submission.api.SubmissionRequestFactory;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.listeners.RelationshipCallback;
import com.zenvirio.model.CurrentUser;

public class SubmitVoteTask extends AsyncTask<Object, Void, Object[]> {
	/**
	 * Filled from params inside submitVote; anonymous stays false unless a third element is
	 * passed.
	 */
	Integer choice = -1;
	Long pollId = null;
	boolean anonymous = false;
	public RelationshipCallback listener = null;
	Context context;
	/**
	 * Created only when a non-null Context is given, which is why every use checks for null.
	 */
	private ProgressDialog progressDialog; 
	
	public SubmitVoteTask(Context context){
		if(context != null){
			this.context = context;
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(this.context.getText(R.string.voting_progress));
		}
	}
	/**
	 * Expects {Integer choice, Long pollId} with an optional Boolean anonymous third; returns
	 * {Poll, Submission} on success, otherwise null.
	 */
	protected Object[] submitVote(Object...params){
		if(params == null){
			Log.d("SubmitVoteAndUpdatePollAsyncTask","params null");
			if(progressDialog != null)
				progressDialog.dismiss();
			return null;
		}		
		choice = (Integer)params[0];
		pollId = (Long) params[1];
		if(pollId == null){
			Crashlytics.log("SubmitVoteAndUpdatePollAsyncTask:: The id of the poll to vote on is null.");
			if(progressDialog != null)
				progressDialog.dismiss();
			return null;
		}
		// Only an array of exactly three elements reads the anonymous flag; two elements keep it
		// false.
		if(params.length == 3)
			anonymous = (Boolean)params[2];
		
		Submission submission = new Submission();		
		submission.setUserEmail(CurrentUser.getInstance().getEmail());
		// Anonymous votes take name fields and image from app resources, while the email set above
		// is still the current user's.
		if(anonymous){
			submission.setUserDisplayName(context.getString(R.string.anonymous_display_name));
			submission.setUserFirstName(context.getString(R.string.anonymous_first_name));
			submission.setUserLastName(context.getString(R.string.anonymous_last_name));
			submission.setProfileImage(CommonUtils.convertBitmapToByteArray(
					BitmapFactory.decodeResource(context.getResources() , R.drawable.anonymous_votr)));
		}
		else{
			submission.setUserDisplayName(CurrentUser.getInstance().getDisplayName());
			submission.setUserFirstName(CurrentUser.getInstance().getFirstName());
			submission.setUserLastName(CurrentUser.getInstance().getLastName());
		}
		submission.setVoteSelected(choice);
		submission.setPollKey(pollId);
		submission.setIsAnon(anonymous);
		// The timestamp is the device clock in epoch milliseconds.
		submission.setTimestamp(Long.valueOf(System.currentTimeMillis()));
		
		SubmissionRequestFactory requestFactory = HttpsRequestConfigurer.configure(new SubmissionApi(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), new VoteSubmitCallback(this))).createRequestFactory();
		
		PollDataClient pollDataApi = HttpsRequestConfigurer.configure(new PollDataClientBuilder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), new PollFetchCallback(this))).build();
		
		Submission tempSubObject = null;
		try {
			// A failure is only printed and leaves tempSubObject null, which makes the task end
			// with null.
			tempSubObject = requestFactory.insertSubmission(submission).execute(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(tempSubObject == null){
			if(progressDialog != null)
				progressDialog.dismiss();
			return null;
		}
		else{
			Poll pResult = null;
			try {
				// Counts the vote using the same poll id and choice that were stored in the
				// submission.
				pResult = pollDataApi.voteOnPoll(pollId, choice).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(pResult == null){
				// the vote was not counted, so remove the stored submission again
				try {
					// A failed delete is only printed; the task returns null in either case.
					requestFactory.deleteSubmission(tempSubObject.getKey()).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(progressDialog != null)
					progressDialog.dismiss();
				return null;
			}
			else
				return new Object[]{pResult, tempSubObject};
		}
	}
	
	/**
	 * Called from onPostExecute on the UI thread; listener is invoked without a null check, so it
	 * has to be assigned before execute.
	 */
	protected void deliverResult(Object[] result) {
		if(progressDialog != null)
			progressDialog.dismiss();
		super.onPostExecute(result);
		listener.onVoteSubmitted(result);
    }
	@Override
	protected Object[] doInBackground(Object... params) {
		return submitVote(params);
	}
	
	@Override
	protected void onPostExecute(Object[] result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		// Shows the spinner on the UI thread before doInBackground starts.
		if(progressDialog != null)
			progressDialog.show();
	}

}
