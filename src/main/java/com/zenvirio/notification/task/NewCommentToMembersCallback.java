package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class NewCommentToMembersCallback implements t
{

    final NewCommentNotificationTask task;

    NewCommentToMembersCallback(NewCommentNotificationTask newCommentNotificationTask)
    {
        task = newCommentNotificationTask;
    }

    @Override
    public void b(r request)
    {

    }

}
