package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class PollAndVoteCallback implements com.google.a.a.d.t
{
	final GetPollAndCanVoteAsyncTask owner;

	PollAndVoteCallback(GetPollAndCanVoteAsyncTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void b(com.google.a.a.d.r request) {}
}
