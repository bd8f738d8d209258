package com.zenvirio.comment.api;

import com.zenvirio.comment.api.model.Comment;

/**
 * Create a request for the method "updateComment".
 * <p/>
 * This request holds the parameters needed by the the commentendpoint server.  After setting any
 * optional parameters, call the {@link UpdateCommentRequest#execute()} method to invoke the remote
 * operation.
 */

public class UpdateCommentRequest extends CommentRequest<Comment> {

    final CommentEndpoint endpoint;

    protected UpdateCommentRequest(CommentEndpoint endpoint, Comment content) {
        // PUTs the full Comment to the same "comment" path that insert POSTs to. The HTTP method
        // alone tells the two operations apart.
        super(endpoint, "PUT", "comment", content, Comment.class);
        this.endpoint = endpoint;
    }

    /**
     *
     * @param name The name of the HTTP request parameter.
     * @param value The value of the HTTP request parameter.
     */
    public UpdateCommentRequest withParameter(String name, Object value) {
        // Calls super.set directly, not this.set, so there is no recursion.
        return (UpdateCommentRequest) super.set(name, value);
    }

    @Override
    public CommentRequest<Comment> set(String name, Object value) {
        return this.withParameter(name, value);
    }
}
