package com.zenvirio.tasks;

/**
 * Passed to the message endpoint; b does nothing with the request.
 */
class LookupCallback implements com.google.a.a.d.t
{
    final LookupTask owner;

    LookupCallback(LookupTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
