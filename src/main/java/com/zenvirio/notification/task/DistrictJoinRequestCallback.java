/*
 * HTTP request initializer for the message client of DistrictJoinRequestNotificationTask. It keeps
 * a reference to that task and changes nothing on a request, so requests go out as the builder and
 * configurer set them.
 */
package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class DistrictJoinRequestCallback implements HttpRequestInitializer
{

    final DistrictJoinRequestNotificationTask task;

    DistrictJoinRequestCallback(DistrictJoinRequestNotificationTask districtJoinRequestNotificationTask)
    {
        task = districtJoinRequestNotificationTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
