/*
 * Request initializer that UserDeviceIdsTask passes to its device info API builder; initialize
 * leaves every request exactly as built.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class UserDeviceIdsCallback implements HttpRequestInitializer {
	
	final UserDeviceIdsTask task;

	UserDeviceIdsCallback(UserDeviceIdsTask task) {
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

}
