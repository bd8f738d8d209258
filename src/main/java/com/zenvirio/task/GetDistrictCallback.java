package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class GetDistrictCallback implements com.google.a.a.d.t {

	final GetDistrictTask task;

	GetDistrictCallback(GetDistrictTask task) {
		this.task = task;
	}

	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
