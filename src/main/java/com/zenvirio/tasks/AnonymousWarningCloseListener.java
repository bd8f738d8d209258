package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the submission client by the PollsPageTask it holds.
 */
class AnonymousWarningCloseListener implements t {
    final PollsPageTask owner;

    AnonymousWarningCloseListener(PollsPageTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
