/*
 * Builds the POST request on "deviceinfo" that sends a DeviceInfo body and parses the reply as a
 * DeviceInfo.
 */
package com.zenvirio.deviceinfo;

import com.zenvirio.deviceinfo.model.DeviceInfo;

public class InsertDeviceInfo extends DeviceInfoRequest<DeviceInfo> {

    final DeviceInfoApi api;

    protected InsertDeviceInfo(DeviceInfoApi api, DeviceInfo content) {

        super(api, "POST", "deviceinfo", content, DeviceInfo.class);

        this.api = api;

    }

    public InsertDeviceInfo setParameter(String parameterName, Object value) {

        return (InsertDeviceInfo) super.withProperty(parameterName, value);

    }

    /**
     * Hands off to setParameter, whose super.withProperty call ends the chain instead of
     * recursing.
     */
    @Override
    public DeviceInfoRequest<DeviceInfo> withProperty(String parameterName, Object value) {

        return setParameter(parameterName, value);

    }

}
