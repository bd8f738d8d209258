package com.zenvirio.tasks;

/**
 * Used for the ambassador-failure feedback entry; initialize does nothing with it.
 */
class AmbassadorFailureCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final InsertRecruitTask owner;

    AmbassadorFailureCallback(InsertRecruitTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
