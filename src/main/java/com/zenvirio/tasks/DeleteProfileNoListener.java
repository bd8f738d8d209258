package com.zenvirio.tasks;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Passed to the profile client by the GetDistrictMembersTask it holds.
 */
class DeleteProfileNoListener implements HttpRequestInitializer {
    final GetDistrictMembersTask owner;

    DeleteProfileNoListener(GetDistrictMembersTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void initialize(HttpRequest request) {
    }
}
