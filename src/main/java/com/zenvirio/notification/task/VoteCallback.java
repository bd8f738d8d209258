package com.zenvirio.notification.task;

/**
 * Request initializer for the message endpoint of {@link VoteNotifyTask}; leaves requests unchanged.
 */
class VoteCallback implements com.google.api.client.http.HttpRequestInitializer {

	final VoteNotifyTask owner;
	VoteCallback(VoteNotifyTask owner) {
		this.owner = owner;
	}
	
	/**
	 * Called for each request. It is empty, so requests go out unchanged.
	 */
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}

}
