/*
 * Request initializer that holds a LoadTask; its initialize method makes no change to outgoing
 * HTTP requests.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class FollowTaskCallback implements HttpRequestInitializer {

	final LoadTask task;
	
	FollowTaskCallback(LoadTask task){
		this.task = task;
	}
	@Override
	public void initialize(HttpRequest request) {
	}

}
