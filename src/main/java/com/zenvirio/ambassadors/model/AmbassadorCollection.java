/*
 * Holds one page of ambassadors as parsed JSON, the items list plus nextPageToken; set and clone
 * are routed to withProperty and copy, which call the base class directly.
 */
package com.zenvirio.ambassadors.model;

import com.google.api.client.util.Key;

import java.util.List;

public final class AmbassadorCollection extends com.google.api.client.json.GenericJson {

    /**
     * Stays null when a response has no items field, so callers of getItems must allow null.
     */
    @Key
    private List<Ambassador> items;

    @Key
    private String nextPageToken;

    public AmbassadorCollection withProperty(String propName, Object value) {

        return (AmbassadorCollection) super.set(propName, value);

    }

    public List<Ambassador> getItems() {

        return items;

    }

    @Override
    public com.google.api.client.json.GenericJson clone() {

        return copy();

    }

    @Override
    public com.google.api.client.json.GenericJson set(String propName, Object value) {

        return withProperty(propName, value);

    }

    /**
     * Calls super.clone() directly; the b() override above calls back into this method.
     */
    public AmbassadorCollection copy() {

        return (AmbassadorCollection) super.clone();

    }

}
