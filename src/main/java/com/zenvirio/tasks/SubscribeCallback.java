/*
 * Request initializer passed to the member client in SubscribeDistrictTask; its initialize method
 * leaves each outgoing HTTP request unchanged.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class SubscribeCallback implements HttpRequestInitializer {

	final SubscribeDistrictTask task;
	
	SubscribeCallback(SubscribeDistrictTask task){
		this.task = task;
	}
	@Override
	public void initialize(HttpRequest request) {
	}

}
