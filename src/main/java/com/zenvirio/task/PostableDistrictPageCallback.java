/*
 * PostableDistrictPageTask passes this as the request initializer of its DistrictApi; initialize
 * never reads the stored task.
 */
package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class PostableDistrictPageCallback implements com.google.api.client.http.HttpRequestInitializer {

	final PostableDistrictPageTask task;

	PostableDistrictPageCallback(PostableDistrictPageTask task) {
		this.task = task;
	}

	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}
}
