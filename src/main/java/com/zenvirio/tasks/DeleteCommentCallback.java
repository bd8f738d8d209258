package com.zenvirio.tasks;

class DeleteCommentCallback implements com.google.a.a.d.t{
		final DeleteCommentTask task;
		
		//Constructor
		DeleteCommentCallback(DeleteCommentTask callback)
		{
			this.task = callback;
		}
		@Override
		public void b(com.google.a.a.d.r request) {
			// Requests are sent without extra configuration.
		}
}
