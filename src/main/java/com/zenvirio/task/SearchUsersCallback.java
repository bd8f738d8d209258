/*
 * SearchUsersTask passes this as the request initializer of its client; initialize never reads the
 * task.
 */
package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class SearchUsersCallback implements com.google.api.client.http.HttpRequestInitializer {

	final SearchUsersTask task;

	SearchUsersCallback(SearchUsersTask task) {
		this.task = task;
	}

	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}
}
