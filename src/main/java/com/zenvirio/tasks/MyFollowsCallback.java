/*
 * Request initializer that MyFollowsTask passes to its endpoint builder; initialize leaves each
 * request as built.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class MyFollowsCallback implements HttpRequestInitializer {
	final MyFollowsTask task;

	MyFollowsCallback(MyFollowsTask task) {
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}
}
