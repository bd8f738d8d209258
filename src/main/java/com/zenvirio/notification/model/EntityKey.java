/*
 * JSON model of an entity key for the Google HTTP client's GenericJson, which reads and writes
 * each @Key field. parent nests another key of the same type, and @JsonString carries id as a JSON
 * string.
 */
package com.zenvirio.notification.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class EntityKey extends GenericJson {

    @Key
    private String appId;

    @Key
    private Boolean complete;

    @JsonString
    @Key
    private Long id;

    @Key
    private String kind;

    @Key
    private String name;

    @Key
    private String namespace;

    @Key
    private EntityKey parent;

    public EntityKey copy() {
        return (EntityKey) super.clone();
    }

    public EntityKey setField(String fieldName, Object value) {
        return (EntityKey) super.set(fieldName, value);
    }

    @Override
    public GenericJson clone() {
        return copy();
    }

    /**
     * Delegates to setField, which calls super.set, so the override and setField never call each
     * other in a loop.
     */
    @Override
    public GenericJson set(String fieldName, Object value) {
        return setField(fieldName, value);
    }
}
