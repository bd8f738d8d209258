package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the profile client by the DeleteProfileYesListener it holds.
 */
class DeleteProfileNoListener implements t {
    final DeleteProfileYesListener owner;

    DeleteProfileNoListener(DeleteProfileYesListener owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
