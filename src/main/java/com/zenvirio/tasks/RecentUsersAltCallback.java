package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class RecentUsersAltCallback implements com.google.api.client.http.HttpRequestInitializer
{

	final GetMostRecentUsersAltAsyncTask owner;
	
	
	RecentUsersAltCallback(GetMostRecentUsersAltAsyncTask owner)
	{
		this.owner = owner;
	}


	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
		
	}
}
