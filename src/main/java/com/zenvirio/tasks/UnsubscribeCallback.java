/*
 * Request initializer passed to the member client in UnsubscribeDistrictTask; its initialize
 * method leaves each outgoing HTTP request unchanged.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class UnsubscribeCallback implements HttpRequestInitializer {
	final UnsubscribeDistrictTask task;
	
	UnsubscribeCallback(UnsubscribeDistrictTask task){
		this.task = task;
	}
	@Override
	public void initialize(HttpRequest request) {
	}

}
