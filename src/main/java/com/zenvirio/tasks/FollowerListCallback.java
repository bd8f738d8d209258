package com.zenvirio.tasks;

/**
 * Passed to the device info builder; initialize does nothing with the request.
 */
class FollowerListCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final SetFollowRelationshipTask owner;

    FollowerListCallback(SetFollowRelationshipTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
