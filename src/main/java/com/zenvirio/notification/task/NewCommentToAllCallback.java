package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class NewCommentToAllCallback implements HttpRequestInitializer
{

    final NewCommentToAllTask task;

    NewCommentToAllCallback(NewCommentToAllTask newCommentToAllTask)
    {
        task = newCommentToAllTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
