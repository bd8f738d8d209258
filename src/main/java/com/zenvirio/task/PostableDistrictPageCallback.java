package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class PostableDistrictPageCallback implements com.google.a.a.d.t {

	final PostableDistrictPageTask task;

	PostableDistrictPageCallback(PostableDistrictPageTask task) {
		this.task = task;
	}

	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
