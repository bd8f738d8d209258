package com.zenvirio.tasks;

/**
 * Keeps a reference to its owner, and initialize ignores the request.
 */
class ProfileStatsCallback implements com.google.api.client.http.HttpRequestInitializer
{
	final MembershipStatusTask owner;
	
	
	ProfileStatsCallback(MembershipStatusTask owner)
	{
		this.owner = owner;
	}


	@Override
	public void initialize(com.google.api.client.http.HttpRequest request)
	{
		
	}

}
