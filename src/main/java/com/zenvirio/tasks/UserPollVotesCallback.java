/*
 * Request initializer that UserPollsAndVotesTask passes when building its SubmissionApi for votes;
 * initialize leaves each request unchanged.
 */
package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class UserPollVotesCallback implements HttpRequestInitializer {

	final UserPollsAndVotesTask task;

	UserPollVotesCallback(UserPollsAndVotesTask task) {
		this.task = task;
	}

	@Override
	public void initialize(HttpRequest request) {
	}

}
