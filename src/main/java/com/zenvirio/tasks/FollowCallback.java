package com.zenvirio.tasks;

/**
 * Passed to the relationship builder; b does nothing with the request.
 */
class FollowCallback implements com.google.a.a.d.t
{
    final SetFollowRelationshipTask owner;

    FollowCallback(SetFollowRelationshipTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
