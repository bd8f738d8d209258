package com.zenvirio.data.membership;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * JSON model holding a list of untyped items.
 */
public final class ObjectListResponse extends GenericJson {

    /**
     * The value may be {@code null}.
     */
    @Key private List<Object> items;

    public ObjectListResponse set(String fieldName, Object value) {
        return (ObjectListResponse) super.set(fieldName, value);
    }

    /**
     * The cast holds only if super.clone() returns an instance of this class.
     */
    public ObjectListResponse copy() {
        return (ObjectListResponse) super.clone();
    }

    @Override
    public GenericJson clone() {
        return copy();
    }

    /**
     * @return value or {@code null} for none
     */
    public List<Object> getItems() {
        return items;
    }
}
