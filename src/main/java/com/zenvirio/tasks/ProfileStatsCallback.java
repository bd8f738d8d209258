package com.zenvirio.tasks;

/**
 * Keeps a reference to its owner, and b ignores the request.
 */
class ProfileStatsCallback implements com.google.a.a.d.t
{
	final MembershipStatusTask owner;
	
	
	ProfileStatsCallback(MembershipStatusTask owner)
	{
		this.owner = owner;
	}


	@Override
	public void b(com.google.a.a.d.r request)
	{
		
	}

}
