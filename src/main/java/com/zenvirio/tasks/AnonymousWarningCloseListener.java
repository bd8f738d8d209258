package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Passed to the submission client by the PollsPageTask it holds.
 */
class AnonymousWarningCloseListener implements HttpRequestInitializer {
    final PollsPageTask owner;

    AnonymousWarningCloseListener(PollsPageTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
