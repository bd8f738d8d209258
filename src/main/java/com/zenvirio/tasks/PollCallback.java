package com.zenvirio.tasks;

/**
 * Passed to the poll client builder; initialize does nothing with the request.
 */
class PollCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final InsertPollTask owner;

    PollCallback(InsertPollTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
