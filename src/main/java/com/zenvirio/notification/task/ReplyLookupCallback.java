package com.zenvirio.notification.task;

/**
 * Request initializer for the device lookup of {@link ReplyNotifyTask}; leaves requests unchanged.
 */
class ReplyLookupCallback implements com.google.a.a.d.t {

	final ReplyNotifyTask owner;
	
	ReplyLookupCallback(ReplyNotifyTask owner) {
		this.owner = owner;
		
	}
	
	/**
	 * Called for each lookup request. It is empty, so requests go out unchanged.
	 */
	@Override
	public void b(com.google.a.a.d.r request) {
	}

}
