package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class InsertDistrictCallback implements com.google.a.a.d.t {
	
	final InsertDistrictTask task;
	
	InsertDistrictCallback(InsertDistrictTask task) {
		this.task = task;
	}
	
	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
