/*
 * Builds the GET request that fetches one DeviceInfo by the id placed in the "deviceinfo/{id}"
 * path.
 */
package com.zenvirio.deviceinfo;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.deviceinfo.model.DeviceInfo;

public class GetDeviceInfo extends DeviceInfoRequest<DeviceInfo> {

    final DeviceInfoApi api;

    @Key
    private String id;

    protected GetDeviceInfo(DeviceInfoApi api, String id) {

        super(api, "GET", "deviceinfo/{id}", null, DeviceInfo.class);

        this.api = api;

        // Rejects a null id with NullPointerException, so DeviceInfoApi.get(null) throws before
        // initialize runs.
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");

    }

    public GetDeviceInfo setParameter(String parameterName, Object value) {

        return (GetDeviceInfo) super.withProperty(parameterName, value);

    }

    /**
     * Routes to setParameter, which calls super.withProperty; this keeps the chain from looping.
     */
    @Override
    public DeviceInfoRequest<DeviceInfo> withProperty(String parameterName, Object value) {

        return setParameter(parameterName, value);

    }

}
