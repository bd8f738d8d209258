package com.zenvirio.notification.task;

import com.google.a.a.d.r;
import com.google.a.a.d.t;

/**
 * Holds its task; its b method leaves the request untouched.
 */
class NewCommentToAllCallback implements t
{

    final NewCommentToAllTask task;

    NewCommentToAllCallback(NewCommentToAllTask newCommentToAllTask)
    {
        task = newCommentToAllTask;
    }

    @Override
    public void b(r request)
    {

    }

}
