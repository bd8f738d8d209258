package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Passed to the poll client by the GetVotedPollsAsyncTask it holds.
 */
class AnonymousWarningNoListener implements HttpRequestInitializer {
    final GetVotedPollsAsyncTask owner;

    AnonymousWarningNoListener(GetVotedPollsAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
