package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class NewPollCallback implements t
{

    final NewPollNotificationTask task;

    NewPollCallback(NewPollNotificationTask newPollNotificationTask)
    {
        task = newPollNotificationTask;
    }

    @Override
    public void b(r request)
    {

    }

}
