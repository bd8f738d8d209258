package com.zenvirio.tasks;

/**
 * Holds its FollowListTask; initialize leaves each request it receives unchanged.
 */
class ResponseHandler implements com.google.api.client.http.HttpRequestInitializer {

    final FollowListTask owner;

    ResponseHandler(FollowListTask owner) {
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request) {
    }
}
