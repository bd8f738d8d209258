package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Passed to the poll client by the GetBookmarksAsyncTask it holds.
 */
class AnonymousPollYesListener implements HttpRequestInitializer {
    final GetBookmarksAsyncTask owner;

    AnonymousPollYesListener(GetBookmarksAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
