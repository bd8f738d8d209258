/*
 * Request initializer passed to the message endpoint in FollowMultipleTask; its initialize method
 * leaves every outgoing HTTP request as it is.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class NotificationCallback2 implements HttpRequestInitializer {

	final FollowMultipleTask task;
	
	NotificationCallback2(FollowMultipleTask task){
		this.task = task;
	}
	@Override
	public void initialize(HttpRequest request) {
	}

}
