package com.zenvirio.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.polldata.endpoint.PollDataClient;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.recruits.model.PollList;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.submission.api.SubmissionRequestFactory;
import com.zenvirio.submission.api.ListSubmissionsForPollsRequest;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.PollsListener;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of up to 10 polls for a user plus the current user's votes on them. The result is
 * {PollList, SubmissionList or null}.
 */
public class UserPollsAndVotesTask extends AsyncTask<String, Void, Object[]> {
	
	public PollsListener listener = null;
	private int index;
	// cursors of the pages read so far, shared by all instances; the first page has a null cursor
	private static ArrayList<String> cursors = null;
	/**
	 * Always equal to cursors.size() after each change; it is passed to the listener as the number
	 * of known pages.
	 */
	private static int cursorCount = 0;

	private boolean endReached = false;
	
	public UserPollsAndVotesTask(int startIndex) {
		this.index = startIndex;
		
		// Index 0 restarts paging by resetting the shared list, which drops cursors from earlier
		// runs. Other indexes reuse what earlier tasks stored.
		if ((cursors == null) || (this.index == 0)) {
			cursors = new ArrayList<String>();
			cursors.add(null);
			cursorCount = cursors.size();
		}
	}
	
	@Override
	protected void onPostExecute(Object[] result) {
		deliverResult(result);
	}
	
	protected void deliverResult(Object[] result) {
		super.onPostExecute(result);
		// cursorCount is static, so this reports its value at delivery time, which other tasks may
		// have changed.
		listener.onPollsLoaded(result, cursorCount, this.endReached);
	}

	/*
	 * Returns an object array containing the retrieved list of polls
	 * and then votes. Returns null on error or when no cursor is known
	 * for the requested page.
	 * 
	 */
	protected Object[] fetchUserPollsAndVotes(String... params) {
		
		// These throw before the try, so they reach the caller; a null email throws at equals
		// below.
		if ((params == null) || (params.length == 0))
			throw new NullPointerException("GetUserPollsAndMyVotesAsyncTask::Params cannot be null or empty.");
		
		String userEmail = params[0];

		if (userEmail.equals("") || userEmail.isEmpty())
			throw new IllegalArgumentException("GetUserPollsAndMyVotesAsyncTask::UserEmail cannot be empty.");
		
		Object[] result = null;
		
		try {
			PollDataClientBuilder builder = 
					new PollDataClientBuilder(
														AndroidHttp.newCompatibleTransport(), 
														new com.google.api.client.json.gson.GsonFactory(), 
														new UserPollsCallback(this));
	
			builder = HttpsRequestConfigurer.configure(builder);
			
			//Construct an end point handle the request
			PollDataClient endpoint = builder.build();
			
			// first retrieve the specified poll list based on the index (page number)
			PollList pollResult = null;
			
			// no cursor is known for this page
			if (this.index >= cursors.size())
				return null;

			// Page N uses cursors[N], and entry 0 is null, so page 0 starts from the beginning.
			// After pages 0 and 1 are read in full, cursors holds 3 entries and page 2 can be
			// fetched.
			pollResult = endpoint.listMyPollData(userEmail)
							     .setLimit(10)
							     .setCursor(cursors.get(this.index))
							     .execute();
	
	    	// Cloud Endpoints leaves the items of an empty page out: it is the last page.
	    	if (pollResult.getItems() == null)
	    		pollResult.setField("items", new ArrayList<Poll>());
	    	
	    	// TODO replace 10 with a static final integer that is shared on all request methods
	    	if (pollResult.getItems().size() < 10)
	    		this.endReached = true;
	    	else
	    		this.endReached = false;
	    	
	    	
	    	// store the next page's cursor unless the last page was reached
	    	String newCursor = pollResult.getNextPageToken();
	    	
	    	// The cursor is stored at index+1, so pages must be requested in order; reading a page
	    	// again replaces its stored next cursor.
	    	if ((newCursor != null) && !newCursor.isEmpty() && (this.endReached == false)) {
	    		if (cursors.size() > this.index + 1)
	    			cursors.set(this.index + 1, newCursor);
	    		else
	    			cursors.add(newCursor);
	    		cursorCount = cursors.size();
	    	}
	    	
	    	// next, we must retrieve the current user's votes for each of the retrieved polls
	    	
	    	// first, compile a list of poll keys
	    	List<Long> keys = new ArrayList<Long>();
	    	
	    	String currentUserEmail = CurrentUser.getInstance().getEmail();
	    	
	    	// Polls owned by the current user are skipped, so votes are asked only for others'
	    	// polls. A poll with a null owner email throws and fails the whole page.
	    	for (Poll eachPoll : pollResult.getItems())
	    	{
	    		// skip polls that belong to the current user
	    		if (eachPoll.getUserEmail().equals(currentUserEmail) == false) {
	    			keys.add(eachPoll.getKey());
	    		} else
	    			Log.d("GetUserPollsAndMyVotesAsyncTask", "Poll belongs to current user, skipping...");
	    	}
	    	
	    	// lastly, perform the query to retrieve the user votes for those polls
	    	SubmissionList voteResult = null;
	    	
	    	// When every poll belongs to the current user, no vote request is made and result[1]
	    	// stays null.
	    	if (keys.size() > 0) {
				SubmissionApi voteBuilder = new SubmissionApi(
															AndroidHttp.newCompatibleTransport(), 
															new com.google.api.client.json.gson.GsonFactory(),
															new UserPollVotesCallback(this));
				voteBuilder = HttpsRequestConfigurer.configure(voteBuilder);
	
				SubmissionApi submissionBuilder = (SubmissionApi)voteBuilder;
				SubmissionRequestFactory voteEndpoint = submissionBuilder.createRequestFactory();
			    ListSubmissionsForPollsRequest voteQuery = voteEndpoint.listMySubmissionsForPolls(keys, currentUserEmail);
			    
			    // Votes are capped at 10, the same as the poll page size.
			    voteResult = voteQuery.setLimit(10).execute();
	
			    if ((voteResult == null) || (voteResult.getItems() == null))
			    	voteResult = null;
	    	}
			
			result = new Object[2];
			result[0] = pollResult;
			result[1] = voteResult;
			
		} catch (Exception e) {
			e.printStackTrace();

		    // report error
			Crashlytics.logException(e); 
			Crashlytics.setString("current_action", "GetUserPollsAndMyVotesAsyncTask::doInBackground");
		}

		return result;
	}

	@Override
	protected Object[] doInBackground(String... params) {
		return fetchUserPollsAndVotes(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
