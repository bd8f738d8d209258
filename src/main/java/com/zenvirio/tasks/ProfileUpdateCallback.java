/*
 * Request initializer passed to the profile client in UpdateProfileTask; its initialize method
 * leaves every outgoing HTTP request unchanged.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class ProfileUpdateCallback implements HttpRequestInitializer {
	final UpdateProfileTask task;
	
	ProfileUpdateCallback(UpdateProfileTask task){
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

}
