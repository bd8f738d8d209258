package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class FirstPollNotificationCallback implements t
{

    final FirstPollNotificationTask task;

    FirstPollNotificationCallback(FirstPollNotificationTask firstPollNotificationTask)
    {
        task = firstPollNotificationTask;
    }

    @Override
    public void b(r request)
    {

    }

}
