package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds the GetCurrentAppVersionTask it was made for and adds no behaviour of its own.
 */
class DeleteProfileCloseListener implements HttpRequestInitializer {
    final GetCurrentAppVersionTask owner;

    DeleteProfileCloseListener(GetCurrentAppVersionTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
