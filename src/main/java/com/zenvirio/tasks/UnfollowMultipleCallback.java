/*
 * Request initializer passed to the relationship client in UnfollowMultipleTask; its initialize
 * method leaves each outgoing HTTP request unchanged.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class UnfollowMultipleCallback implements HttpRequestInitializer {
	final UnfollowMultipleTask task;
	
	UnfollowMultipleCallback(UnfollowMultipleTask task){
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

}
