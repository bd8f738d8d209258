package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class PopularPollsCallback implements com.google.a.a.d.t
{

	final GetMostPopularPollsAndVotesAsyncTask owner;
	
	
	PopularPollsCallback(GetMostPopularPollsAndVotesAsyncTask owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void b(com.google.a.a.d.r request)
	{
				
	}
}
