package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Passed to the poll client by the PollsPageTask it holds.
 */
class AddInstructionsCloseListener implements HttpRequestInitializer {
    final PollsPageTask owner;

    AddInstructionsCloseListener(PollsPageTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
