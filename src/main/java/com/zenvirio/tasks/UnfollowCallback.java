/*
 * Request initializer passed to the relationship client in UnfollowTask; initialize makes no
 * change to outgoing HTTP requests.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class UnfollowCallback implements HttpRequestInitializer {
	final UnfollowTask task;
	
	UnfollowCallback(UnfollowTask task){
		this.task = task;
	}
	@Override
	public void initialize(HttpRequest request) {
	}

}
