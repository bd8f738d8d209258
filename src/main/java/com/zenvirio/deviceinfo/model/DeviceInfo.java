/*
 * Holds one device record as JSON-mapped fields with chainable setters; set and clone are routed
 * to the typed withProperty and copy methods, which call the base class directly. InsertDeviceInfo
 * sends it as a body and GetDeviceInfo parses replies into it.
 */
package com.zenvirio.deviceinfo.model;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class DeviceInfo extends com.google.api.client.json.GenericJson {

    @Key
    private String deviceInformation;

    @Key
    private String deviceOwner;

    @Key
    private String deviceRegistrationID;

    @JsonString
    @Key
    private Long timestamp;

    /**
     * Each setter returns this, so calls chain, e.g. new
     * DeviceInfo().setDeviceOwner(o).setTimestamp(t).
     */
    public DeviceInfo setTimestamp(Long timestamp) {

        this.timestamp = timestamp;

        return this;

    }

    public DeviceInfo setDeviceInformation(String deviceInformation) {

        this.deviceInformation = deviceInformation;

        return this;

    }

    public DeviceInfo withProperty(String propName, Object value) {

        return (DeviceInfo) super.set(propName, value);

    }

    public String getDeviceOwner() {

        return deviceOwner;

    }

    /**
     * Delegates to copy(), which calls super.clone() so this override is not re-entered.
     */
    @Override
    public com.google.api.client.json.GenericJson clone() {

        return copy();

    }

    @Override
    public com.google.api.client.json.GenericJson set(String propName, Object value) {

        return withProperty(propName, value);

    }

    public DeviceInfo setDeviceOwner(String deviceOwner) {

        this.deviceOwner = deviceOwner;

        return this;

    }

    public DeviceInfo setDeviceRegistrationID(String deviceRegistrationID) {

        this.deviceRegistrationID = deviceRegistrationID;

        return this;

    }

    public String getDeviceRegistrationID() {

        return deviceRegistrationID;

    }

    /**
     * Calls super.clone() directly; the b() override above calls back into this method.
     */
    public DeviceInfo copy() {

        return (DeviceInfo) super.clone();

    }

}
