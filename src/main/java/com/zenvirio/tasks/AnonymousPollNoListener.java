package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the submission client by the HintsCloseListener it holds.
 */
class AnonymousPollNoListener implements t {
    final HintsCloseListener owner;

    AnonymousPollNoListener(HintsCloseListener owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
