package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Passed to the submission client by the GetVotedPollsAsyncTask it holds.
 */
class AnonymousPollCloseListener implements HttpRequestInitializer {
    final GetVotedPollsAsyncTask owner;

    AnonymousPollCloseListener(GetVotedPollsAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
