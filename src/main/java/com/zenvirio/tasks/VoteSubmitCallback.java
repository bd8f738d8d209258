/*
 * Request initializer passed to the submission API in SubmitVoteTask; initialize makes no change
 * to outgoing HTTP requests.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class VoteSubmitCallback implements HttpRequestInitializer {

	final SubmitVoteTask task;
	
	VoteSubmitCallback(SubmitVoteTask task){
		this.task = task;
	}
	@Override
	public void initialize(HttpRequest request) {
	}
	
	
	
}
