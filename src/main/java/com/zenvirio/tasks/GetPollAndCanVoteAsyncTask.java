/*
 * Loads one poll by the ID given as the first execute argument and decides whether the current
 * user may vote on it. A vote is allowed only for an active poll owned by someone else on which no
 * submission by the user is found. The result is {poll, canVote}, or null if the poll is missing
 * or deleted or any step throws. It is delivered to the listener through onPollAndCanVoteRetrieved
 * on the UI thread.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.submission.api.SubmissionRequestFactory;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.ProfileCreatedListener;
import com.zenvirio.model.CurrentUser;

public class GetPollAndCanVoteAsyncTask extends AsyncTask<Long, Void, Object[]>
{
	public ProfileCreatedListener listener = null;

	/**
	 * Returns the poll and whether the user can vote.
	 */
	
	protected Object[] fetchPollAndCanVote(Long... params)
	{
		Object[] data = null;
		Boolean canVote = false;
		
		try 
		{	
			// Argument checks throw inside the try, so a missing ID ends as a logged error and
			// null data rather than a crash.
			if (params == null) {
				throw new NullPointerException("GetPollAndCanVoteAsyncTask:Params cannot be null");
			}
			
			if (params.length == 0) {
				throw new IllegalArgumentException("GetPollAndCanVoteAsyncTask:Params cannot be empty.");
			}
			
			Long pollId = params[0];
							
			Poll poll = HttpsRequestConfigurer.configure(new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new PollAndVoteCallback(this)))
					.build()
					.getPollData(pollId).execute();
			
			
			if (poll != null && !poll.getIsDeleted())
			{
				// The owner gets false without any vote lookup. A null owner email throws here
				// and, being caught below, yields null data.
				if (poll.getUserEmail().equals(CurrentUser.getInstance().getEmail()))
				{
					canVote = false;
				}
				else 
				{
					// An inactive poll leaves canVote false.
					if (poll.getIsActive() == true)
					{
						SubmissionRequestFactory api = HttpsRequestConfigurer.configure(new SubmissionApi(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new PollVotesCallback(this)))
								.createRequestFactory();
	
						SubmissionList votes = api.listMySubmissionsForPoll(pollId, CurrentUser.getInstance().getEmail()).execute();
	
						// A non-empty list means the user already voted. A null reply or missing
						// items counts as no votes, so canVote becomes true. For example, items of
						// size 1 leave canVote false.
						if (votes != null && votes.getItems() != null)
						{	
							if (votes.getItems().size() == 0) {
								canVote = true;
							}
						}
						else {
							canVote = true;
						}
					}
				}
				
				// Return the poll and whether the user can vote.
				data = new Object[] { poll, canVote };	
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "GetPollAndCanVoteAsyncTask::doInBackground");
		}
		
		return data;		
	}
	
	protected void deliverResult(Object[] data)
	{
		super.onPostExecute(data);
		
		// listener is called without a null check and must be assigned before the task finishes.
		this.listener.onPollAndCanVoteRetrieved(data);
	}
	
	@Override
	protected Object[] doInBackground(Long... params) 
	{
		return fetchPollAndCanVote(params);
	}
	
	@Override
	protected void onPostExecute(Object[] data)
	{
		deliverResult(data);
	}
}
