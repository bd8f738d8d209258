/*
 * Request initializer that UserDistrictsTask hands to its district API builder; initialize leaves
 * every outgoing request exactly as built.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class UserDistrictsCallback implements HttpRequestInitializer {
	
	final UserDistrictsTask task;

	UserDistrictsCallback(UserDistrictsTask task) {
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

}
