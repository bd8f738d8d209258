/*
 * HTTP request initializer for the message client of NewDistrictPollNotificationTask. It keeps
 * that task and changes nothing on a request.
 */
package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class NewDistrictPollCallback implements HttpRequestInitializer
{

    final NewDistrictPollNotificationTask task;

    NewDistrictPollCallback(NewDistrictPollNotificationTask newDistrictPollNotificationTask)
    {
        task = newDistrictPollNotificationTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
