package com.zenvirio.notification.task;

/**
 * Request initializer for the message endpoint of {@link MentionNotifyTask}; leaves requests unchanged.
 */
class MentionCallback implements com.google.api.client.http.HttpRequestInitializer {

	final MentionNotifyTask owner;
	MentionCallback(MentionNotifyTask owner) {
		this.owner = owner;
	}
	
	/**
	 * Called for each request. It is empty, so requests go out unchanged.
	 */
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}

	
}
