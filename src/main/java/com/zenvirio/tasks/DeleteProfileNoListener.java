package com.zenvirio.tasks;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Passed to the profile client by the GetDistrictMembersTask it holds.
 */
class DeleteProfileNoListener implements t {
    final GetDistrictMembersTask owner;

    DeleteProfileNoListener(GetDistrictMembersTask owner) {
        this.owner = owner;
    }

    // No request customization needed.
    @Override
    public void b(r request) {
    }
}
