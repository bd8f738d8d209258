package com.zenvirio.tasks;

/**
 * Passed to the recruits builder; initialize does nothing with the request.
 */
class RecruitInsertCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final InsertRecruitTask owner;

    RecruitInsertCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
