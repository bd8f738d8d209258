package com.zenvirio.comment.api;

import com.zenvirio.comment.api.model.BooleanResult;
import com.zenvirio.comment.api.model.Comment;

/**
 * Create a request for the method "delete".
 * <p/>
 * Marks the given comment deleted on the server, which answers whether it did. Call
 * {@link Delete#execute()} to invoke the remote operation.
 */

public class Delete extends CommentRequest<BooleanResult> {

    protected Delete(CommentEndpoint endpoint, Comment content) {
        // POSTs the Comment (identified by its key) to "delete_comment"; the reply is a BooleanResult.
        super(endpoint, "POST", "delete_comment", content, BooleanResult.class);
    }
}
