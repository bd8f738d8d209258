package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class NewestPollsCallback implements com.google.api.client.http.HttpRequestInitializer
{
	final GetNewestPollsAndVotesAsyncTask owner;
	
	
	NewestPollsCallback(GetNewestPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
				
	}
}
