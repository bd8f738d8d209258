/*
 * Loads one page of up to ten oldest polls, optionally filtered by category, then the current
 * user's submissions on the polls of that page owned by others. It hands both to the PollsListener
 * as a two-element array. Page cursors live in a static list shared by every instance, with null
 * at index 0 for the first page. Fetching the newest known page appends the next cursor. Every
 * read and change of the list is done under the class lock, and a page-0 task starts a fresh list,
 * so paging runs forward from 0.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.polldata.endpoint.PollDataClient;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.recruits.model.PollList;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.submission.api.SubmissionRequestFactory;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.PollsListener;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class GetOldestPollsAndVotesAsyncTask extends AsyncTask<Void, Void, Object[]>
{
	/**
	 * Zero-based page index into the cursor list.
	 */
	private int page = 0;
	/**
	 * Shared cursors: index n holds the cursor for page n.
	 */
	private static ArrayList<String> pageTokens = null;
	/**
	 * Count of known cursors, passed to the listener as reachable pages.
	 */
	private static int pageCount = 0;
	/**
	 * Fixed at construction to the list current at that time, so a later reset does not redirect
	 * this task.
	 */
	private final ArrayList<String> tokens;
	public PollsListener listener = null;
	private boolean lastPage = false;
	private String filter = null;
	
	public GetOldestPollsAndVotesAsyncTask(int page, String filter)
	{
		this.page = page;
		
		// "All" and the empty string mean no category and send null.
		if (filter == null || filter.equals("All") || filter.equals("")) {
			this.filter = null;
		}
		else {
			this.filter = filter;
		}
		
		
		// The class lock keeps the reset and the snapshot together against other constructors and
		// fetches.
		synchronized (GetOldestPollsAndVotesAsyncTask.class) {
		if (this.pageTokens == null || this.page == 0) {
			this.pageTokens = new ArrayList<String>();
			this.pageTokens.add(null);
			this.pageCount = pageTokens.size();
		}	
		this.tokens = this.pageTokens;
		}
		
		Log.d("GetOldestPollsAndVotesAsyncTask", "Current Page Request: " + this.page);
		Log.d("GetOldestPollsAndVotesAsyncTask", "Available Pages: " + this.pageCount);
	}

	
	protected void deliverResult(Object[] data)
	{
		super.onPostExecute(data);
		// The listener is called without a null check and must be assigned before the task
		// finishes. pageCount includes cursors added by any instance.
		listener.onPollsLoaded(data, this.pageCount, this.lastPage);
	}


	protected Object[] fetchPolls(Void ... params )
	{
		Object[] data = null;
		
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		
		try
		{
	    	// Get oldest polls.
	    	PollDataClient client = HttpsRequestConfigurer
	    	.configure(new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
	    			new com.google.api.client.json.gson.GsonFactory(),
	    			new OldestPollsCallback(this))
	    	).build();
	    	
	    	PollList pollList;
	    	
	    	String cursor = null;
	    	boolean hasToken;
	    	// Bounds check and cursor read are taken together under the lock.
	    	synchronized (GetOldestPollsAndVotesAsyncTask.class) {
	    		hasToken = this.page < this.tokens.size();
	    		if (hasToken) {
	    			cursor = this.tokens.get(this.page);
	    		}
	    	}
	    	if (hasToken) 
	    	{
	    		// The cursor for page 0 is null, which asks for results from the oldest poll.
	    		pollList = client.listOldestPollData().setLimit(10).setCursor(cursor).setCategory(this.filter).execute();
	    	
	    		// Cloud Endpoints leaves the items of an empty page out: it is the last page.
	    		if (pollList.getItems() == null) 
	    		{
	    			pollList.setField("items", new ArrayList<Poll>());
	    		}
	
	    		// A page of fewer than 10 items is treated as the last.
	    		if (pollList.getItems().size() < 10) {
	    			this.lastPage = true;
	    		}
	    		else {
	    			this.lastPage = false;
	    		}
	    	
	    		String nextPageToken = pollList.getNextPageToken();
	    		if (nextPageToken != null && !nextPageToken.equals(""))
	    		{
	    			// A short page never extends the list, even when the server supplies a cursor.
	    			if (this.lastPage == false) {
	    				synchronized (GetOldestPollsAndVotesAsyncTask.class) {
	    					// Only the newest known page appends. For example, page 1 with size 2
	    					// adds the cursor for page 2, while an older page adds nothing.
	    					if (this.page + 1 == this.tokens.size()) {
	    						this.tokens.add(nextPageToken);
	    						// The count is updated only while this list is still the static
	    						// one, so a stale task cannot change it after a reset.
	    						if (this.tokens == this.pageTokens) {
	    							this.pageCount = this.tokens.size();
	    						}
	    					}
	    				}
	    			}
	    		}
	    		
	    		List<Long> pollKeys = new ArrayList<>();
	    		String currentUserEmail = CurrentUser.getInstance().getEmail();
	    		
	    		for (Poll poll : pollList.getItems()) 
	    		{
	    			// Polls with no owner email and the user's own polls are dropped from the vote
	    			// lookup.
	    			if (poll.getUserEmail() != null) {
	    			        			
	    				if (!poll.getUserEmail().equals(currentUserEmail)) {
	    					pollKeys.add(poll.getKey());
	    				}
	    				else {
	    					Log.d("GetOldestPollsAndVotesAsyncTask", "Poll belongs to current user, skipping...");
	    				}
	    			}
	    		}
	    		
	    		SubmissionList votes = null;
	    		// When every poll is dropped, no vote request is sent and votes stays null.
	    		if (pollKeys.size() > 0)
	    		{
	    			// Get votes for polls.
	    			SubmissionRequestFactory api = HttpsRequestConfigurer
	    			.configure(new SubmissionApi(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
	    					new com.google.api.client.json.gson.GsonFactory(),
	    					new OldestPollVotesCallback(this))
	    			)
	    			.createRequestFactory();
	    		
	    			// Up to 10 submissions are asked for, matching the 10-poll page.
	    			votes = api.listMySubmissionsForPolls(pollKeys, currentUserEmail).setLimit(10).execute();
		    	
	    			// An empty reply is turned into null, so the listener gets null or a list with
	    			// items.
	    			if (votes == null || votes.getItems() == null) {
	    				votes = null;
	    			}
	    		}
	    		
	    		data = new Object[] { pollList, votes };
	    		
	    	}
	    	
	    }
		catch (Exception e) {
			// On any failure data is null, and lastPage keeps what it had already been set to.
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "GetOldestPollsAndVotesAsyncTask::doInBackground");
		}
		
		return data;
		
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}


	@Override
	protected Object[] doInBackground(Void... params)
	{
		Object[] data = fetchPolls(params);
		return data;
	}


	@Override
	protected void onPostExecute(Object[] data)
	{
		deliverResult(data);
	}
}
