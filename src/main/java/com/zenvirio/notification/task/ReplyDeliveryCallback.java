package com.zenvirio.notification.task;

/**
 * Request initializer for the message endpoint of {@link ReplyNotifyTask}; leaves requests unchanged.
 */
class ReplyDeliveryCallback implements com.google.api.client.http.HttpRequestInitializer {

	final ReplyNotifyTask owner;
	
	ReplyDeliveryCallback(ReplyNotifyTask owner) {
		this.owner = owner;
		
	}
	
	/**
	 * Called for each message request. It is empty, so requests go out unchanged.
	 */
	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}

}
