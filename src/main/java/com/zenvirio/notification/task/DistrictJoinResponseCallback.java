package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched in every case.
 */
class DistrictJoinResponseCallback implements HttpRequestInitializer
{

    final DistrictJoinResponseNotificationTask task;

    DistrictJoinResponseCallback(DistrictJoinResponseNotificationTask districtJoinResponseNotificationTask)
    {
        task = districtJoinResponseNotificationTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
