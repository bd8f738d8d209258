package com.zenvirio.notification.model;

import com.google.a.a.e.b_2;
import com.google.a.a.e.l;
import com.google.a.a.g.ac;

/**
 * Key of a stored entity; parent is itself an EntityKey, so keys can nest to any depth.
 */
public final class EntityKey extends b_2 {

    @ac
    private String appId;

    @ac
    private Boolean complete;

    @l
    @ac
    private Long id;

    @ac
    private String kind;

    @ac
    private String name;

    @ac
    private String namespace;

    @ac
    private EntityKey parent;

    public EntityKey copy() {
        return (EntityKey) super.b();
    }

    public EntityKey setField(String fieldName, Object value) {
        return (EntityKey) super.b(fieldName, value);
    }

    /**
     * Both overrides route to the typed methods, which cast the base results to EntityKey.
     */
    @Override
    public b_2 b() {
        return copy();
    }

    @Override
    public b_2 b(String fieldName, Object value) {
        return setField(fieldName, value);
    }
}
