package com.zenvirio.tasks;

/**
 * Passed to the ambassadors builder; b does nothing with the request.
 */
class AmbassadorUpdateCallback implements com.google.a.a.d.t
{
    final InsertRecruitTask owner;

    AmbassadorUpdateCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
