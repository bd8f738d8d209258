package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class InsertUserProfileCallback implements com.google.a.a.d.t {

	final InsertUserProfileTask task;

	InsertUserProfileCallback(InsertUserProfileTask task) {
		this.task = task;
	}

	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
