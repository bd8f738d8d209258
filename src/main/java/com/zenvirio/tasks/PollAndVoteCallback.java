package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class PollAndVoteCallback implements com.google.api.client.http.HttpRequestInitializer
{
	final GetPollAndCanVoteAsyncTask owner;

	PollAndVoteCallback(GetPollAndCanVoteAsyncTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {}
}
