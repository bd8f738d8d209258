package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class UserProfileCallback implements com.google.a.a.d.t
{
	final GetUserProfileAsyncTask owner;
	
	
	UserProfileCallback(GetUserProfileAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}

}
