/*
 * InsertUserProfileTask passes this as the request initializer of its client; initialize never
 * reads the stored task.
 */
package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class InsertUserProfileCallback implements com.google.api.client.http.HttpRequestInitializer {

	final InsertUserProfileTask task;

	InsertUserProfileCallback(InsertUserProfileTask task) {
		this.task = task;
	}

	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}
}
