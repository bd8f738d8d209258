package com.zenvirio.notification.task;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Holds its task; its initialize method leaves the request untouched.
 */
class DistrictInvitesCallback implements HttpRequestInitializer
{
    final SendDistrictInvitesTask task;

    DistrictInvitesCallback(SendDistrictInvitesTask sendDistrictInvitesTask)
    {
        task = sendDistrictInvitesTask;
    }

    @Override
    public void initialize(HttpRequest request)
    {

    }

}
