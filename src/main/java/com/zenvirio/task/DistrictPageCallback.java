package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class DistrictPageCallback implements com.google.a.a.d.t {

	final DistrictPageTask task;

	DistrictPageCallback(DistrictPageTask task) {
		this.task = task;
	}

	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
