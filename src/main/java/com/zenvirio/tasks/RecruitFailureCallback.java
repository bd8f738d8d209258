package com.zenvirio.tasks;

/**
 * Used for the recruit-failure feedback entry; b does nothing with it.
 */
class RecruitFailureCallback implements com.google.a.a.d.t
{
    final InsertRecruitTask owner;

    RecruitFailureCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
