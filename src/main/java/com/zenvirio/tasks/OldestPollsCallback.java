package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class OldestPollsCallback implements com.google.api.client.http.HttpRequestInitializer
{

	final GetOldestPollsAndVotesAsyncTask owner;
	
	
	OldestPollsCallback(GetOldestPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
				
	}
}
