package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the poll client by the GetBookmarksAsyncTask it holds.
 */
class AnonymousPollYesListener implements t {
    final GetBookmarksAsyncTask owner;

    AnonymousPollYesListener(GetBookmarksAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
