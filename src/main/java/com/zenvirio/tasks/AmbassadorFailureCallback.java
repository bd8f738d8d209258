package com.zenvirio.tasks;

/**
 * Used for the ambassador-failure feedback entry; b does nothing with it.
 */
class AmbassadorFailureCallback implements com.google.a.a.d.t
{
    final InsertRecruitTask owner;

    AmbassadorFailureCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
