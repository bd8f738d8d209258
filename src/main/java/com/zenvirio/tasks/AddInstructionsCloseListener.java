package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the poll client by the PollsPageTask it holds.
 */
class AddInstructionsCloseListener implements t {
    final PollsPageTask owner;

    AddInstructionsCloseListener(PollsPageTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
