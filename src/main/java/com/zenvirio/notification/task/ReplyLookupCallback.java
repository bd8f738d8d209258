package com.zenvirio.notification.task;

/**
 * Request initializer for the device lookup of {@link ReplyNotifyTask}; leaves requests unchanged.
 */
class ReplyLookupCallback implements com.google.api.client.http.HttpRequestInitializer {

	final ReplyNotifyTask owner;
	
	ReplyLookupCallback(ReplyNotifyTask owner) {
		this.owner = owner;
		
	}
	
	/**
	 * Called for each lookup request. It is empty, so requests go out unchanged.
	 */
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}

}
