/*
 * Builds the DELETE request on "deviceinfo/{id}", with no body and a Void response.
 */
package com.zenvirio.deviceinfo;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

public class DeleteDeviceInfo extends DeviceInfoRequest<Void> {

    final DeviceInfoApi api;

    @Key
    private String id;

    protected DeleteDeviceInfo(DeviceInfoApi api, String id) {

        super(api, "DELETE", "deviceinfo/{id}", null, Void.class);

        this.api = api;

        // A null id throws NullPointerException here, so DeviceInfoApi.delete(null) fails before
        // the request is initialized; the value fills {id} in the path.
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");

    }

    public DeleteDeviceInfo setParameter(String parameterName, Object value) {

        return (DeleteDeviceInfo) super.withProperty(parameterName, value);

    }

    @Override
    public DeviceInfoRequest<Void> withProperty(String parameterName, Object value) {

        return setParameter(parameterName, value);

    }

}
