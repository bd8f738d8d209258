package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class DistrictJoinRequestCallback implements t
{

    final DistrictJoinRequestNotificationTask task;

    DistrictJoinRequestCallback(DistrictJoinRequestNotificationTask districtJoinRequestNotificationTask)
    {
        task = districtJoinRequestNotificationTask;
    }

    @Override
    public void b(r request)
    {

    }

}
