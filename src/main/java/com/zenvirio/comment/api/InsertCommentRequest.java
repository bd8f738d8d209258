package com.zenvirio.comment.api;

import com.zenvirio.comment.api.model.Comment;

/**
 * Create a request for the method "insertComment".
 * <p/>
 * This request holds the parameters needed by the commentendpoint server.  After setting any optional
 * parameters, call the {@link InsertCommentRequest#execute()} method to invoke the remote operation.
 */

public class InsertCommentRequest extends CommentRequest<Comment> {

    final CommentEndpoint endpoint;

    protected InsertCommentRequest(CommentEndpoint endpoint, Comment content) {
        // POSTs the given Comment as the JSON body to the "comment" path and parses the reply as a
        // Comment.
        super(endpoint, "POST", "comment", content, Comment.class);
        this.endpoint = endpoint;
    }

    /**
     *
     * @param name The name of the HTTP request parameter.
     * @param value The value of the HTTP request parameter.
     */
    public InsertCommentRequest withParameter(String name, Object value) {
        // Calls super.set directly. Routing back through this.set would recurse forever.
        return (InsertCommentRequest) super.set(name, value);
    }

    /**
     * Routes generic set calls through withParameter so chaining keeps the InsertCommentRequest
     * type.
     */
    @Override
    public CommentRequest<Comment> set(String name, Object value) {
        return this.withParameter(name, value);
    }
}
