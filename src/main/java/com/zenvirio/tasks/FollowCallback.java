package com.zenvirio.tasks;

/**
 * Passed to the relationship builder; initialize does nothing with the request.
 */
class FollowCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final SetFollowRelationshipTask owner;

    FollowCallback(SetFollowRelationshipTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
