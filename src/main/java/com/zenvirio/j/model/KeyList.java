/*
 * Wraps a JSON list of numeric keys; @JsonString means each Long in items is written and read as a
 * JSON string, such as "42" for 42. Writes by name go through withField to the base map, and copy
 * returns a clone of the base data.
 */
package com.zenvirio.j.model;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class KeyList extends com.google.api.client.json.GenericJson {
    @JsonString
    @Key
    private List<Long> items;

    public List<Long> getItems() {
        return items;
    }

    public KeyList copy() {
        // This must use super.clone(). b() below calls copy(), so calling b() here would never return.
        return (KeyList) super.clone();
    }

    public KeyList withField(String name, Object value) {
        return (KeyList) super.set(name, value);
    }

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String name, Object value) {
        return withField(name, value);
    }
}
