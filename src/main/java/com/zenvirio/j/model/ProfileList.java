package com.zenvirio.j.model;

import com.google.a.a.g.ac;

import java.util.List;

/**
 * Every model class here uses one pattern: each overridden b method calls a typed method, and that
 * typed method calls super, which ends the chain.
 */
public final class ProfileList extends com.google.a.a.e.b_2 {
    @ac
    private List<Group> items;
    @ac
    private String nextPageToken;

    public ProfileList withField(String name, Object value) {
        // This must call super.b. Calling this.b(name, value) would loop, because b(String,
        // Object) below calls back here.
        return (ProfileList) super.b(name, value);
    }

    public List<Group> getItems() {
        return items;
    }

    @Override
    public com.google.a.a.e.b_2 b() {
        return copy();
    }

    @Override
    public com.google.a.a.e.b_2 b(String name, Object value) {
        return withField(name, value);
    }

    public ProfileList copy() {
        // This must call super.b(), not b(). b() is overridden to call copy(), so calling b() here
        // would never return.
        return (ProfileList) super.b();
    }
}
