package com.zenvirio.notification.model;

import com.google.a.a.e.b_2;
import com.google.a.a.e.l;
import com.google.a.a.g.ac;

/**
 * One notification entry; only message has a getter, while key, type, timestamp and the load
 * fields have none.
 */
public final class Notification extends b_2 {

    @ac
    private EntityKey key;

    @ac
    private String message;

    @l
    @ac
    private Long messageLoad;

    @ac
    private String stringMessageLoad;

    @ac
    private String notificationType;

    @l
    @ac
    private Long timestamp;

    public Notification setField(String fieldName, Object value) {
        return (Notification) super.b(fieldName, value);
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public b_2 b() {
        return copy();
    }

    /**
     * Routes to setField so the override and the typed call return the same cast result.
     */
    @Override
    public b_2 b(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    public Notification copy() {
        return (Notification) super.b();
    }
}
