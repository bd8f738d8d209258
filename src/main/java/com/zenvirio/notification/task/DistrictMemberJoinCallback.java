package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class DistrictMemberJoinCallback implements t
{

    final DistrictMemberJoinNotificationTask task;

    DistrictMemberJoinCallback(DistrictMemberJoinNotificationTask districtMemberJoinNotificationTask)
    {
        task = districtMemberJoinNotificationTask;
    }

    @Override
    public void b(r request)
    {

    }

}
