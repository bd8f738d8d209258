package com.zenvirio.submission.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.google.api.client.util.Data;

import java.util.List;

public final class SubmissionList extends GenericJson {

    @Key
    private List<Submission> items;
    @Key
    private String nextPageToken;

    public SubmissionList setField(String name, Object value) {
        // Uses super.b, not b, because the overriding b(name, value) forwards here.
        return (SubmissionList) super.set(name, value);
    }

    static {
        // keeps the item class referenced
        Data.nullOf(Submission.class);
    }

    public List<Submission> getItems() {
        // Returns the field itself, which is null when no items were ever set.
        return items;
    }

    @Override
    public GenericJson clone() {
        return copy();
    }

    @Override
    public GenericJson set(String name, Object value) {
        return setField(name, value);
    }

    public SubmissionList copy() {
        // Uses super.clone(), not b(), because b() delegates back here and a self-call would never
        // end.
        return (SubmissionList) super.clone();
    }
}
