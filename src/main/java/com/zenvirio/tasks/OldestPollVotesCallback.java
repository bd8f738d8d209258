package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class OldestPollVotesCallback implements com.google.a.a.d.t
{

	final GetOldestPollsAndVotesAsyncTask owner;
	
	
	OldestPollVotesCallback(GetOldestPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}

}
