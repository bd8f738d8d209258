package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.endpoints.submission.SubmissionApiBuilder;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.ProfileCreatedListener;
import com.zenvirio.model.CurrentUser;

/**
 * Delivers {Poll, Boolean canVote} for the poll id passed first to execute. Delivers null instead
 * when the poll is missing or deleted, or when any step throws.
 */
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
			// This is thrown inside the try, so bad input gives the same null result as a failed
			// request.
			if (params == null) {
				throw new NullPointerException("GetPollAndCanVoteAsyncTask:Params cannot be null");
			}
			
			if (params.length == 0) {
				throw new IllegalArgumentException("GetPollAndCanVoteAsyncTask:Params cannot be empty.");
			}
			
			Long pollId = params[0];
							
			Poll poll = HttpsRequestConfigurer.configure(new PollDataClientBuilder(com.google.a.a.b.a.a.a_2.a(), new com.google.a.a.e.a.a_2(), new PollAndVoteCallback(this)))
					.b()
					.getPollData(pollId).e();
			
			
			if (poll != null && !poll.getIsDeleted())
			{
				// The user can never vote on their own poll. A poll whose author email is null
				// throws here and gives null data.
				if (poll.getUserEmail().equals(CurrentUser.getInstance().getEmail()))
				{
					canVote = false;
				}
				else 
				{
					// On an inactive poll, canVote stays false.
					if (poll.getIsActive() == true)
					{
						SubmissionApi api = HttpsRequestConfigurer.configure(new SubmissionApiBuilder(com.google.a.a.b.a.a.a_2.a(), new com.google.a.a.e.a.a_2(), new PollVotesCallback(this)))
								.b();
	
						SubmissionList votes = api.listUserVotesForPoll(pollId, CurrentUser.getInstance().getEmail()).e();
	
						// Voting is allowed only when the user has no vote on the poll, which
						// includes the case where the vote list is absent.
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
			com.a.a.h.a(e);
			com.a.a.h.a("current_action", "GetPollAndCanVoteAsyncTask::doInBackground");
		}
		
		return data;		
	}
	
	protected void deliverResult(Object[] data)
	{
		super.onPostExecute(data);
		
		// listener must be set before execute, because it is called without a null check.
		this.listener.onPollAndCanVoteLoaded(data);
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
