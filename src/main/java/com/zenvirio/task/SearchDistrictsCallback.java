/*
 * SearchDistrictsTask passes this as the request initializer of its DistrictApi; initialize never
 * reads the task.
 */
package com.zenvirio.task;

// Request initializer that leaves requests unchanged
class SearchDistrictsCallback implements com.google.api.client.http.HttpRequestInitializer {

	final SearchDistrictsTask task;

	SearchDistrictsCallback(SearchDistrictsTask task) {
		this.task = task;
	}

	@Override
	public void initialize(com.google.api.client.http.HttpRequest request) {
	}
}
