package com.zenvirio.tasks;

/**
 * Passed to the feedback builder; initialize does nothing with the request.
 */
class FeedbackCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final InsertFeedbackTask owner;

    FeedbackCallback(InsertFeedbackTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
