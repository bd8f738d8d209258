package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the submission client by the AddInstructionsCheckListener it holds.
 */
class AnonymousWarningCloseListener implements t {
    final AddInstructionsCheckListener owner;

    AnonymousWarningCloseListener(AddInstructionsCheckListener owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
