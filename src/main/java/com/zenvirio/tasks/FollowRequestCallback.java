/*
 * Request initializer passed to the relationship client in FollowMultipleTask; its initialize
 * method leaves each outgoing HTTP request as it is.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class FollowRequestCallback implements HttpRequestInitializer {

	final FollowMultipleTask task;
	
	FollowRequestCallback(FollowMultipleTask task){
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}	
	
}
