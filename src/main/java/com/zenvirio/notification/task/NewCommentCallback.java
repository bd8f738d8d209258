package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class NewCommentCallback implements HttpRequestInitializer
{

    final NewCommentNotificationTask task;

    NewCommentCallback(NewCommentNotificationTask newCommentNotificationTask)
    {
        task = newCommentNotificationTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
