package com.zenvirio.tasks;

/**
 * Passed to the device info builder; b does nothing with the request.
 */
class FollowerListCallback implements com.google.a.a.d.t
{
    final SetFollowRelationshipTask owner;

    FollowerListCallback(SetFollowRelationshipTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
