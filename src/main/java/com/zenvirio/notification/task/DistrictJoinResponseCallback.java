package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched in every case.
 */
class DistrictJoinResponseCallback implements t
{

    final DistrictJoinResponseNotificationTask task;

    DistrictJoinResponseCallback(DistrictJoinResponseNotificationTask districtJoinResponseNotificationTask)
    {
        task = districtJoinResponseNotificationTask;
    }

    @Override
    public void b(r request)
    {

    }

}
