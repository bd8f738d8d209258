package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class ChangePasswordCallback implements com.google.a.a.d.t {

	final ChangePasswordTask task;

	ChangePasswordCallback(ChangePasswordTask task) {
		this.task = task;
	}

	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
