package com.zenvirio.tasks;

/**
 * Holds its FollowListTask; b leaves each request it receives unchanged.
 */
class ResponseHandler implements com.google.a.a.d.t {

    final FollowListTask owner;

    ResponseHandler(FollowListTask owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request) {
    }
}
