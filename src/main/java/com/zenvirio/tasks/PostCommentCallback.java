package com.zenvirio.tasks;

/**
 * Passed to the comment builder; initialize does nothing with the request.
 */
class PostCommentCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final PostCommentTask owner;

    PostCommentCallback(PostCommentTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
