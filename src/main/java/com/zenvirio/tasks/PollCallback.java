package com.zenvirio.tasks;

/**
 * Passed to the poll client builder; b does nothing with the request.
 */
class PollCallback implements com.google.a.a.d.t
{
    final InsertPollTask owner;

    PollCallback(InsertPollTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
