package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class SearchUsersCallback implements com.google.a.a.d.t {

	final SearchUsersTask task;

	SearchUsersCallback(SearchUsersTask task) {
		this.task = task;
	}

	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
