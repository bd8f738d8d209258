package com.zenvirio.tasks;

/**
 * Passed to the ambassadors builder; initialize does nothing with the request.
 */
class AmbassadorUpdateCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final InsertRecruitTask owner;

    AmbassadorUpdateCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
