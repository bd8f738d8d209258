package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class PopularPollVotesCallback implements com.google.api.client.http.HttpRequestInitializer
{
	final GetMostPopularPollsAndVotesAsyncTask owner;

	
	PopularPollVotesCallback(GetMostPopularPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
		
	}

}
