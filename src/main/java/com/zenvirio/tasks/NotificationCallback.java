package com.zenvirio.tasks;

/**
 * Passed to the message endpoint for notifications; b does nothing with them.
 */
class NotificationCallback implements com.google.a.a.d.t
{
    final SetFollowRelationshipTask owner;

    NotificationCallback(SetFollowRelationshipTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
