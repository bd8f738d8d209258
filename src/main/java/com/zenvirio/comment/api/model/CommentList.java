package com.zenvirio.comment.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for CommentList.
 * <p/>
 */

public final class CommentList extends GenericJson {
    // Caches the null placeholder for the Comment items.
    static {
        // Registers the null placeholder for Comment so that null entries in a JSON items list can
        // be represented.
        Data.nullOf(Comment.class);
    }

    /**
     * The value may be {@code null}.
     */
    @Key
    private String nextPageToken;

    /**
     * The value may be {@code null}.
     */
    @Key
    private List<Comment> items;

    /**
     * The value may be {@code null}.
     */
    public List<Comment> getItems() {
        // May be null when the response has no items. Callers must check before iterating.
        return items;
    }

    public CommentList withParameter(String name, Object value) {
        return (CommentList) super.set(name, value);
    }

    /**
     * clone delegates here and this calls super.clone, so the two do not loop.
     */
    public CommentList copy() {
        return (CommentList) super.clone();
    }

    @Override
    public GenericJson clone() {
        return this.copy();
    }

    /**
     * Routes generic set through withParameter so chaining keeps the CommentList type.
     */
    @Override
    public GenericJson set(String name, Object value) {
        return this.withParameter(name, value);
    }
}
