/*
 * JSON model of one notification for GenericJson: an entity key, message text, a numeric and a
 * string load, a type and a timestamp. @JsonString carries the two Long fields as JSON strings.
 * getMessage is the only typed getter; the other fields are reached through GenericJson's get by
 * their key names.
 */
package com.zenvirio.notification.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class Notification extends GenericJson {

    @Key
    private EntityKey key;

    @Key
    private String message;

    @JsonString
    @Key
    private Long messageLoad;

    @Key
    private String stringMessageLoad;

    @Key
    private String notificationType;

    @JsonString
    @Key
    private Long timestamp;

    public Notification setField(String fieldName, Object value) {
        return (Notification) super.set(fieldName, value);
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public GenericJson clone() {
        return copy();
    }

    @Override
    public GenericJson set(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    public Notification copy() {
        return (Notification) super.clone();
    }
}
