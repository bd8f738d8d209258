package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class RecentUsersAltCallback implements com.google.a.a.d.t
{

	final GetMostRecentUsersAltAsyncTask owner;
	
	
	RecentUsersAltCallback(GetMostRecentUsersAltAsyncTask owner)
	{
		this.owner = owner;
	}


	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}
}
