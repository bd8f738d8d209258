package com.zenvirio.data.membership;

import com.google.a.a.e.b_2;
import com.google.a.a.g.ac;

import java.util.List;

/**
 * JSON model holding a list of untyped items.
 */
public final class ObjectListResponse extends b_2 {

    /**
     * The value may be {@code null}.
     */
    @ac private List<Object> items;

    public ObjectListResponse set(String fieldName, Object value) {
        return (ObjectListResponse) super.b(fieldName, value);
    }

    /**
     * Calls made through the base type as b land here and go to set; set must call super.b,
     * because calling b there would recurse forever.
     */
    @Override
    public b_2 b(String fieldName, Object value) {
        return set(fieldName, value);
    }

    /**
     * The cast holds only if super.b() returns an instance of this class.
     */
    public ObjectListResponse copy() {
        return (ObjectListResponse) super.b();
    }

    @Override
    public b_2 b() {
        return copy();
    }

    /**
     * @return value or {@code null} for none
     */
    public List<Object> getItems() {
        return items;
    }
}
