/*
 * Request initializer that UserPollsAndVotesTask passes to its poll data client builder;
 * initialize leaves every request exactly as built.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class UserPollsCallback implements HttpRequestInitializer {

	final UserPollsAndVotesTask task;

	UserPollsCallback(UserPollsAndVotesTask task) {
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

}
