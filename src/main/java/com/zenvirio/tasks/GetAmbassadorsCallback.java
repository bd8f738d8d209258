/*
 * Request initializer that GetAmbassadorsTask passes to the ambassadors API builder; it keeps a
 * reference to that task and leaves each outgoing request unchanged.
 */
package com.zenvirio.tasks;

class GetAmbassadorsCallback implements com.google.api.client.http.HttpRequestInitializer{
		final GetAmbassadorsTask task;
		
		//Constructor
		GetAmbassadorsCallback(GetAmbassadorsTask callback)
		{
			this.task = callback;
		}
		@Override
		public void initialize(com.google.api.client.http.HttpRequest request) {
			// Requests are sent without extra configuration.
		}
}
