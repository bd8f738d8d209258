/*
 * Request initializer tied to a CreateVoteAsyncTask; its initialize leaves each request unchanged
 * and adds no headers or settings.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class HttpRequestCallback implements HttpRequestInitializer {
	
	final CreateVoteAsyncTask task;

	HttpRequestCallback(CreateVoteAsyncTask task) {
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

}
