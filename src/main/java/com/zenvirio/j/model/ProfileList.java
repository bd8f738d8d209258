package com.zenvirio.j.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * Every model class here uses one pattern: each overridden b method calls a typed method, and that
 * typed method calls super, which ends the chain.
 */
public final class ProfileList extends com.google.api.client.json.GenericJson {
    @Key
    private List<Group> items;
    @Key
    private String nextPageToken;

    public ProfileList withField(String name, Object value) {
        // This must call super.b. Calling this.b(name, value) would loop, because b(String,
        // Object) below calls back here.
        return (ProfileList) super.set(name, value);
    }

    public List<Group> getItems() {
        return items;
    }

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String name, Object value) {
        return withField(name, value);
    }

    public ProfileList copy() {
        // This must call super.clone(), not b(). b() is overridden to call copy(), so calling b() here
        // would never return.
        return (ProfileList) super.clone();
    }
}
