/*
 * Request initializer passed to the device-info client in FollowMultipleTask; initialize makes no
 * change to each outgoing HTTP request.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class FollowerListCallback2 implements HttpRequestInitializer {
	
	final FollowMultipleTask task;
	
	FollowerListCallback2(FollowMultipleTask task){
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

	
}
