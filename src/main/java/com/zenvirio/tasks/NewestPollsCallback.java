package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class NewestPollsCallback implements com.google.a.a.d.t
{
	final GetNewestPollsAndVotesAsyncTask owner;
	
	
	NewestPollsCallback(GetNewestPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void b(com.google.a.a.d.r request)
	{
				
	}
}
