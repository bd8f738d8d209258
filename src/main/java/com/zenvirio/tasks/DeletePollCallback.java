/*
 * Request initializer that DeletePollTask passes to the poll data client builder; it keeps a
 * reference to that task and leaves each outgoing request unchanged.
 */
package com.zenvirio.tasks;

class DeletePollCallback implements com.google.api.client.http.HttpRequestInitializer{
		final DeletePollTask task;
		
		//Constructor
		DeletePollCallback(DeletePollTask callback)
		{
			this.task = callback;
		}
		@Override
		public void initialize(com.google.api.client.http.HttpRequest request) {
			// Requests are sent without extra configuration.
		}
}
