package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class UpdateSessionUserCallback implements com.google.a.a.d.t {
	
	final UpdateSessionUserTask task;
	
	UpdateSessionUserCallback(UpdateSessionUserTask task) {
		this.task = task;
	}
	
	@Override
	public void b(com.google.a.a.d.r request) {
	}
}
