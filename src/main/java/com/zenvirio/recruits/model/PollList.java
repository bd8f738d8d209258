package com.zenvirio.recruits.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for PollList.
 */
public final class PollList extends com.google.api.client.json.GenericJson {
    /**
     * The value may be {@code null}.
     */
    @Key
    private List<Poll> items;

    /**
     * The value may be {@code null}.
     */
    @Key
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
        return (PollList) super.set(name, value);
    }

    @Override
    public com.google.api.client.json.GenericJson set(String name, Object value) {
        return setField(name, value);
    }

    /**
     * @return value or {@code null} for none
     */
    public List<Poll> getItems() {
        return items;
    }

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    /**
     * @return value or {@code null} for none
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public PollList copy() {
        // Must call super.clone(), not b(): b() is overridden to call copy, so the two would recurse
        // without end.
        return (PollList) super.clone();
    }
}
