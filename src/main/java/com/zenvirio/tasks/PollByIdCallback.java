package com.zenvirio.tasks;

/**
 * Keeps a reference to its task, and b ignores the request.
 */
class PollByIdCallback implements com.google.a.a.d.t
{

	final GetPollByIdAsyncTask owner;
	
	
	PollByIdCallback(GetPollByIdAsyncTask owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}

}
