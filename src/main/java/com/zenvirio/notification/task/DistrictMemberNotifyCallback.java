/*
 * HTTP request initializer for the messaging client of DistrictJoinNotifyMembersTask. It keeps
 * that task and changes nothing on a request, so sends use the configurer's settings.
 */
package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class DistrictMemberNotifyCallback implements HttpRequestInitializer
{

    final DistrictJoinNotifyMembersTask task;

    DistrictMemberNotifyCallback(DistrictJoinNotifyMembersTask districtJoinNotifyMembersTask)
    {
        task = districtJoinNotifyMembersTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
