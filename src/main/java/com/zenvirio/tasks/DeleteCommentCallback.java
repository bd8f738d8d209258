/*
 * Request initializer that DeleteCommentTask passes to the comment endpoint builder; it keeps a
 * reference to that task and leaves each outgoing request unchanged.
 */
package com.zenvirio.tasks;

class DeleteCommentCallback implements com.google.api.client.http.HttpRequestInitializer{
		final DeleteCommentTask task;
		
		//Constructor
		DeleteCommentCallback(DeleteCommentTask callback)
		{
			this.task = callback;
		}
		@Override
		public void initialize(com.google.api.client.http.HttpRequest request) {
			// Requests are sent without extra configuration.
		}
}
