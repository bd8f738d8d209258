package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class PopularPollVotesCallback implements com.google.a.a.d.t
{
	final GetMostPopularPollsAndVotesAsyncTask owner;

	
	PopularPollVotesCallback(GetMostPopularPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}

}
