package com.zenvirio.tasks;

/**
 * Passed to the recruits builder; b does nothing with the request.
 */
class RecruitInsertCallback implements com.google.a.a.d.t
{
    final InsertRecruitTask owner;

    RecruitInsertCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
