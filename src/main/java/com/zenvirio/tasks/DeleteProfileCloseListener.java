package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds the GetCurrentAppVersionTask it was made for and adds no behaviour of its own.
 */
class DeleteProfileCloseListener implements t {
    final GetCurrentAppVersionTask owner;

    DeleteProfileCloseListener(GetCurrentAppVersionTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
