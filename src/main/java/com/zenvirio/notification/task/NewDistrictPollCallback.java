package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class NewDistrictPollCallback implements t
{

    final NewDistrictPollNotificationTask task;

    NewDistrictPollCallback(NewDistrictPollNotificationTask newDistrictPollNotificationTask)
    {
        task = newDistrictPollNotificationTask;
    }

    @Override
    public void b(r request)
    {

    }

}
