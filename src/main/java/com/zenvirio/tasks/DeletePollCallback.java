package com.zenvirio.tasks;

class DeletePollCallback implements com.google.a.a.d.t{
		final DeletePollTask task;
		
		//Constructor
		DeletePollCallback(DeletePollTask callback)
		{
			this.task = callback;
		}
		@Override
		public void b(com.google.a.a.d.r request) {
			// Requests are sent without extra configuration.
		}
}
