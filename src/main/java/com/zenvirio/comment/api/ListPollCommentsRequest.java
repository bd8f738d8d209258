package com.zenvirio.comment.api;

import com.google.api.client.util.Key;
import com.zenvirio.comment.api.model.CommentList;

/**
 * Create a request for the method "listPollComments".
 * <p/>
 * This request holds the parameters needed by the the commentendpoint server.  After setting any
 * optional parameters, call the {@link ListPollCommentsRequest#execute()} method to invoke the remote
 * operation.
 */

public class ListPollCommentsRequest extends CommentRequest<CommentList> {

    // The pollKey of the poll whose comments
    // you would like to retrieve
    @Key
    private Long pollKey;

    // Cursor for paging
    @Key
    private String cursor;

    // Limit on number of retrieved poll comments
    @Key
    private Integer limit;

    final CommentEndpoint endpoint;

    protected ListPollCommentsRequest(CommentEndpoint endpoint) {
        // GET with a null body. The @Key fields are sent as query parameters instead.
        super(endpoint, "GET", "list_poll_comments", null, CommentList.class);
        this.endpoint = endpoint;
    }

    /**
     * Only pollKey has a typed setter. cursor and limit are set by name with set("cursor", ...) or
     * set("limit", ...).
     */
    public ListPollCommentsRequest setPollKey(Long pollKey) {
        this.pollKey = pollKey;
        return this;
    }

    /**
     *
     * @param name The name of the HTTP request parameter.
     * @param value The value of the HTTP request parameter.
     */
    public ListPollCommentsRequest withParameter(String name, Object value) {
        // Calls super.set directly. Calling this.set here would recurse endlessly.
        return (ListPollCommentsRequest) super.set(name, value);
    }

    @Override
    public CommentRequest<CommentList> set(String name, Object value) {
        return this.withParameter(name, value);
    }
}
