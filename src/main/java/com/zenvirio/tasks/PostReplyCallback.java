package com.zenvirio.tasks;

/**
 * Passed to the comment builder for replies; b does nothing with the request.
 */
class PostReplyCallback implements com.google.a.a.d.t
{
    final PostReplyTask owner;

    PostReplyCallback(PostReplyTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
