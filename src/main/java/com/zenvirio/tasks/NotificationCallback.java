package com.zenvirio.tasks;

/**
 * Passed to the message endpoint for notifications; initialize does nothing with them.
 */
class NotificationCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final SetFollowRelationshipTask owner;

    NotificationCallback(SetFollowRelationshipTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
