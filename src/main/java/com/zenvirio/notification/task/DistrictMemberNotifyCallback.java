package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class DistrictMemberNotifyCallback implements t
{

    final DistrictJoinNotifyMembersTask task;

    DistrictMemberNotifyCallback(DistrictJoinNotifyMembersTask districtJoinNotifyMembersTask)
    {
        task = districtJoinNotifyMembersTask;
    }

    @Override
    public void b(r request)
    {

    }

}
