/*
 * HTTP request initializer for the message client of FirstPollNotificationTask. It keeps that task
 * and leaves each request unchanged.
 */
package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class FirstPollNotificationCallback implements HttpRequestInitializer
{

    final FirstPollNotificationTask task;

    FirstPollNotificationCallback(FirstPollNotificationTask firstPollNotificationTask)
    {
        task = firstPollNotificationTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
