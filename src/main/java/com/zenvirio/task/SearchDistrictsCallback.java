package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class SearchDistrictsCallback implements com.google.a.a.d.t {

	final SearchDistrictsTask task;

	SearchDistrictsCallback(SearchDistrictsTask task) {
		this.task = task;
	}

	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
