package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Passed to the submission client by the GetBookmarksAsyncTask it holds.
 */
class AnonymousPollNoListener implements HttpRequestInitializer {
    final GetBookmarksAsyncTask owner;

    AnonymousPollNoListener(GetBookmarksAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
