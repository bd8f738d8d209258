package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class PollVotesCallback implements com.google.a.a.d.t
{
	final GetPollAndCanVoteAsyncTask owner;
	
	PollVotesCallback(GetPollAndCanVoteAsyncTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void b(com.google.a.a.d.r request) {}
}
