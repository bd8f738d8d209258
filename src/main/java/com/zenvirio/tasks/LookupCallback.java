package com.zenvirio.tasks;

/**
 * Passed to the message endpoint; initialize does nothing with the request.
 */
class LookupCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final LookupTask owner;

    LookupCallback(LookupTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
