package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the submission client by the GetBookmarksAsyncTask it holds.
 */
class AnonymousPollNoListener implements t {
    final GetBookmarksAsyncTask owner;

    AnonymousPollNoListener(GetBookmarksAsyncTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
