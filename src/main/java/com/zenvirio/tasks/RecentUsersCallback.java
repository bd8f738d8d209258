package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class RecentUsersCallback implements com.google.a.a.d.t
{

	final GetMostRecentUsersAsyncTask owner;
	
	
	RecentUsersCallback(GetMostRecentUsersAsyncTask owner)
	{
		this.owner = owner;
	}


	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}
}
