package com.zenvirio.tasks;

/**
 * Passed to the comment builder for replies; initialize does nothing with the request.
 */
class PostReplyCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final PostReplyTask owner;

    PostReplyCallback(PostReplyTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
