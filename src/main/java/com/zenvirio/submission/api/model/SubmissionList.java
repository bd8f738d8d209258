package com.zenvirio.submission.api.model;

import com.google.a.a.e.b_2;
import com.google.a.a.g.ac;
import com.google.a.a.g.p;

import java.util.List;

public final class SubmissionList extends b_2 {

    @ac
    private List<Submission> items;
    @ac
    private String nextPageToken;

    public SubmissionList setField(String name, Object value) {
        // Uses super.b, not b, because the overriding b(name, value) forwards here.
        return (SubmissionList) super.b(name, value);
    }

    static {
        // keeps the item class referenced
        p.a(Submission.class);
    }

    public List<Submission> getItems() {
        // Returns the field itself, which is null when no items were ever set.
        return items;
    }

    @Override
    public b_2 b() {
        return copy();
    }

    @Override
    public b_2 b(String name, Object value) {
        return setField(name, value);
    }

    public SubmissionList copy() {
        // Uses super.b(), not b(), because b() delegates back here and a self-call would never
        // end.
        return (SubmissionList) super.b();
    }
}
