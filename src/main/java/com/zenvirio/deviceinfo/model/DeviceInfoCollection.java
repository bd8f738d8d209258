package com.zenvirio.deviceinfo.model;

import com.google.a.a.g.ac;
import com.google.a.a.g.p;

import java.util.List;

/**
 * Has no getter for nextPageToken, so it is reachable only through the base class.
 */
public final class DeviceInfoCollection extends com.google.a.a.e.b_2 {

    @ac
    private List<DeviceInfo> items;

    @ac
    private String nextPageToken;

    static {

        // Keeps a reference to the DeviceInfo item class.

        p.a(DeviceInfo.class);

    }

    public DeviceInfoCollection withProperty(String propName, Object value) {

        return (DeviceInfoCollection) super.b(propName, value);

    }

    /**
     * Returns the field itself, which may be null, and does not copy the list. Changes made by the
     * caller show up in this object.
     */
    public List<DeviceInfo> getItems() {

        return items;

    }

    @Override
    public com.google.a.a.e.b_2 b() {

        return copy();

    }

    @Override
    public com.google.a.a.e.b_2 b(String propName, Object value) {

        return withProperty(propName, value);

    }

    /**
     * Calls super.b() directly, because b() above is overridden to call copy(); this.b() would
     * recurse.
     */
    public DeviceInfoCollection copy() {

        return (DeviceInfoCollection) super.b();

    }

}
