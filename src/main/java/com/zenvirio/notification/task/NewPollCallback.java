package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class NewPollCallback implements HttpRequestInitializer
{

    final NewPollNotificationTask task;

    NewPollCallback(NewPollNotificationTask newPollNotificationTask)
    {
        task = newPollNotificationTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
