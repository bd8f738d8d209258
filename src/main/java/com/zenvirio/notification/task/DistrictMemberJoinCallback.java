/*
 * HTTP request initializer for the message client of DistrictMemberJoinNotificationTask. It keeps
 * a reference to that task and leaves every request as the builder and configurer set it.
 */
package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class DistrictMemberJoinCallback implements HttpRequestInitializer
{

    final DistrictMemberJoinNotificationTask task;

    DistrictMemberJoinCallback(DistrictMemberJoinNotificationTask districtMemberJoinNotificationTask)
    {
        task = districtMemberJoinNotificationTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
