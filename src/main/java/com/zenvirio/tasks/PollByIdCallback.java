package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class PollByIdCallback implements com.google.api.client.http.HttpRequestInitializer
{

	final GetPollByIdAsyncTask owner;
	
	
	PollByIdCallback(GetPollByIdAsyncTask owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
		
	}

}
