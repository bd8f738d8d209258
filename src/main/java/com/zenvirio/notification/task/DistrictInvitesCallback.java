package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class DistrictInvitesCallback implements t
{
    final SendDistrictInvitesTask task;

    DistrictInvitesCallback(SendDistrictInvitesTask sendDistrictInvitesTask)
    {
        task = sendDistrictInvitesTask;
    }

    @Override
    public void b(r request)
    {

    }

}
