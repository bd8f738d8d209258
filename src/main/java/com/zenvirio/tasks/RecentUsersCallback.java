package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class RecentUsersCallback implements com.google.api.client.http.HttpRequestInitializer
{

	final GetMostRecentUsersAsyncTask owner;
	
	
	RecentUsersCallback(GetMostRecentUsersAsyncTask owner)
	{
		this.owner = owner;
	}


	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
		
	}
}
