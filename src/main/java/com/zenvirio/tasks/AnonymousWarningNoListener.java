package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the poll client by the GetVotedPollsAsyncTask it holds.
 */
class AnonymousWarningNoListener implements t {
    final GetVotedPollsAsyncTask owner;

    AnonymousWarningNoListener(GetVotedPollsAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
