package com.zenvirio.tasks;

/**
 * Passed to the comment builder; b does nothing with the request.
 */
class PostCommentCallback implements com.google.a.a.d.t
{
    final PostCommentTask owner;

    PostCommentCallback(PostCommentTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
