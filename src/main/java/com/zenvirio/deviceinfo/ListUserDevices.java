package com.zenvirio.deviceinfo;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;

/**
 * The template has no placeholder, so userEmail is not part of the path. Only userEmail is set at
 * construction; cursor and limit start null.
 */
public class ListUserDevices extends DeviceInfoRequest<DeviceInfoCollection> {

    final DeviceInfoApi api;

    @ac
    private String cursor;

    @ac
    private Integer limit;

    @ac
    private String userEmail;

    protected ListUserDevices(DeviceInfoApi api, String userEmail) {

        super(api, "GET", "list_user_devices", null, DeviceInfoCollection.class);

        this.api = api;

        this.userEmail = am.a(userEmail, "Required parameter userEmail must be specified.");

    }

    /**
     * Must call super.withProperty; the override below calls back into this method.
     */
    public ListUserDevices setParameter(String parameterName, Object value) {

        return (ListUserDevices) super.withProperty(parameterName, value);

    }

    @Override
    public DeviceInfoRequest<DeviceInfoCollection> withProperty(String parameterName, Object value) {

        return setParameter(parameterName, value);

    }

}
