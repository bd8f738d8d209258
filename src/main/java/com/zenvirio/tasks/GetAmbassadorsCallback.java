package com.zenvirio.tasks;

class GetAmbassadorsCallback implements com.google.a.a.d.t{
		final GetAmbassadorsTask task;
		
		//Constructor
		GetAmbassadorsCallback(GetAmbassadorsTask callback)
		{
			this.task = callback;
		}
		@Override
		public void b(com.google.a.a.d.r request) {
			// Requests are sent without extra configuration.
		}
}
