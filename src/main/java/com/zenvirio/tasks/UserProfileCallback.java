package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and initialize ignores the request.
 */
class UserProfileCallback implements com.google.api.client.http.HttpRequestInitializer
{
	final GetUserProfileAsyncTask owner;
	
	
	UserProfileCallback(GetUserProfileAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
		
	}

}
