/*
 * Holds one ambassador as JSON-mapped fields; set and clone are routed to the typed withProperty
 * and copy methods, which call the base class directly.
 */
package com.zenvirio.ambassadors.model;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class Ambassador extends com.google.api.client.json.GenericJson {

    @Key
    private String email;

    @Key
    private String firstName;

    @Key
    private String fullName;

    @JsonString
    @Key
    private Long joined;

    @JsonString
    @Key
    private Long key;

    @Key
    private String lastName;

    @Key
    private Integer recruits;

    public Ambassador setRecruits(Integer recruits) {

        this.recruits = recruits;
        return this;

    }

    public Ambassador withProperty(String propName, Object value) {

        return (Ambassador) super.set(propName, value);

    }

    public String getEmail() {
        return email;
    }

    /**
     * Delegates to copy(), which calls super.clone() so this override is not re-entered.
     */
    @Override
    public com.google.api.client.json.GenericJson clone() {

        return copy();

    }

    /**
     * Delegates to withProperty, which calls super.set; the Ambassador-typed result lets callers
     * keep chaining.
     */
    @Override
    public com.google.api.client.json.GenericJson set(String propName, Object value) {

        return withProperty(propName, value);

    }

    public String getFullName() {
        return fullName;
    }

    public Integer getRecruits() {
        return recruits;
    }

    /**
     * Calls super.clone() directly; the b() override above calls back into this method.
     */
    public Ambassador copy() {

        return (Ambassador) super.clone();

    }

}
