/*
 * Request initializer passed to the poll-data client in SubmitVoteTask; initialize makes no change
 * to outgoing HTTP requests.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class PollFetchCallback implements HttpRequestInitializer {

	final SubmitVoteTask task;
	
	PollFetchCallback(SubmitVoteTask task){
		this.task = task;
	}
	@Override
	public void initialize(HttpRequest request) {
	}

}
