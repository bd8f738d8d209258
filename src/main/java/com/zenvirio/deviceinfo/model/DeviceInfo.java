package com.zenvirio.deviceinfo.model;

import com.google.a.a.e.l;
import com.google.a.a.g.ac;

/**
 * Setters return this so calls can be chained, e.g. new
 * DeviceInfo().setDeviceOwner(o).setTimestamp(t). timestamp and deviceInformation have no getters
 * here.
 */
public final class DeviceInfo extends com.google.a.a.e.b_2 {

    @ac
    private String deviceInformation;

    @ac
    private String deviceOwner;

    @ac
    private String deviceRegistrationID;

    @l
    @ac
    private Long timestamp;

    public DeviceInfo setTimestamp(Long timestamp) {

        this.timestamp = timestamp;

        return this;

    }

    public DeviceInfo setDeviceInformation(String deviceInformation) {

        this.deviceInformation = deviceInformation;

        return this;

    }

    /**
     * Calls super.b directly; b(String, Object) below calls back into this method.
     */
    public DeviceInfo withProperty(String propName, Object value) {

        return (DeviceInfo) super.b(propName, value);

    }

    public String getDeviceOwner() {

        return deviceOwner;

    }

    @Override
    public com.google.a.a.e.b_2 b() {

        return copy();

    }

    @Override
    public com.google.a.a.e.b_2 b(String propName, Object value) {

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
     * Calls super.b() directly; the b() override above calls back into this method.
     */
    public DeviceInfo copy() {

        return (DeviceInfo) super.b();

    }

}
