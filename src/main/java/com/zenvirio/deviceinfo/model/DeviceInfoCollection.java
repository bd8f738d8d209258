package com.zenvirio.deviceinfo.model;

import com.google.api.client.util.Key;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Has no getter for nextPageToken, so it is reachable only through the base class.
 */
public final class DeviceInfoCollection extends com.google.api.client.json.GenericJson {

    @Key
    private List<DeviceInfo> items;

    @Key
    private String nextPageToken;

    static {

        // Keeps a reference to the DeviceInfo item class.

        Data.nullOf(DeviceInfo.class);

    }

    public DeviceInfoCollection withProperty(String propName, Object value) {

        return (DeviceInfoCollection) super.set(propName, value);

    }

    /**
     * Returns the field itself, which may be null, and does not copy the list. Changes made by the
     * caller show up in this object.
     */
    public List<DeviceInfo> getItems() {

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
     * Calls super.clone() directly, because b() above is overridden to call copy(); this.b() would
     * recurse.
     */
    public DeviceInfoCollection copy() {

        return (DeviceInfoCollection) super.clone();

    }

}
