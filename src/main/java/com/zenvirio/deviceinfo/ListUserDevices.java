/*
 * Builds the GET request on "list_user_devices" that lists one user's devices as a
 * DeviceInfoCollection, with the required userEmail and optional cursor and limit as query
 * parameters.
 */
package com.zenvirio.deviceinfo;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;

public class ListUserDevices extends DeviceInfoRequest<DeviceInfoCollection> {

    final DeviceInfoApi api;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    @Key
    private String userEmail;

    protected ListUserDevices(DeviceInfoApi api, String userEmail) {

        super(api, "GET", "list_user_devices", null, DeviceInfoCollection.class);

        this.api = api;

        // A null userEmail throws NullPointerException, so listUserDevices(null) fails before the
        // request is initialized.
        this.userEmail = Preconditions.checkNotNull(userEmail, "Required parameter userEmail must be specified.");

    }

    public ListUserDevices setParameter(String parameterName, Object value) {

        return (ListUserDevices) super.withProperty(parameterName, value);

    }

    /**
     * Routes to setParameter, which calls super.withProperty.
     */
    @Override
    public DeviceInfoRequest<DeviceInfoCollection> withProperty(String parameterName, Object value) {

        return setParameter(parameterName, value);

    }

}
