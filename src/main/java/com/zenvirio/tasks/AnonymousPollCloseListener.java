package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the submission client by the GetVotedPollsAsyncTask it holds.
 */
class AnonymousPollCloseListener implements t {
    final GetVotedPollsAsyncTask owner;

    AnonymousPollCloseListener(GetVotedPollsAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
