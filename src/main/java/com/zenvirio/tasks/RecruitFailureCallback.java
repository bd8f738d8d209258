package com.zenvirio.tasks;

/**
 * Used for the recruit-failure feedback entry; initialize does nothing with it.
 */
class RecruitFailureCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final InsertRecruitTask owner;

    RecruitFailureCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
