package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the submission client by the AnonymousWarningYesListener it holds.
 */
class AnonymousPollCloseListener implements t {
    final AnonymousWarningYesListener owner;

    AnonymousPollCloseListener(AnonymousWarningYesListener owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
