package com.zenvirio.recruits.model;

import com.google.a.a.g.ac;

import java.util.List;

/**
 * Model definition for PollList.
 */
public final class PollList extends com.google.a.a.e.b_2 {
    /**
     * The value may be {@code null}.
     */
    @ac
    private List<Poll> items;

    /**
     * The value may be {@code null}.
     */
    @ac
    private String nextPageToken;

    /**
     * Sets the named field.
     * @param name
     * @param value
     * @return this list
     */
    public PollList setField(String name, Object value) {
        // Must call super.b, not b: b is overridden to call setField, so an unqualified call would
        // recurse until the stack overflows.
        return (PollList) super.b(name, value);
    }

    @Override
    public com.google.a.a.e.b_2 b(String name, Object value) {
        return setField(name, value);
    }

    /**
     * @return value or {@code null} for none
     */
    public List<Poll> getItems() {
        return items;
    }

    @Override
    public com.google.a.a.e.b_2 b() {
        return copy();
    }

    /**
     * @return value or {@code null} for none
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public PollList copy() {
        // Must call super.b(), not b(): b() is overridden to call copy, so the two would recurse
        // without end.
        return (PollList) super.b();
    }
}
