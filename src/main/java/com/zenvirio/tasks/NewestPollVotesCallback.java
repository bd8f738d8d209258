package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class NewestPollVotesCallback implements com.google.a.a.d.t
{

	final GetNewestPollsAndVotesAsyncTask owner;
	
	
	NewestPollVotesCallback(GetNewestPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}

}
