package com.zenvirio.tasks;

/**
 * Passed to the feedback builder; b does nothing with the request.
 */
class FeedbackCallback implements com.google.a.a.d.t
{
    final InsertFeedbackTask owner;

    FeedbackCallback(InsertFeedbackTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
