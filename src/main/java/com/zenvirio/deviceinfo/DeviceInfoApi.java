package com.zenvirio.deviceinfo;

import com.google.api.client.util.Preconditions;
import com.zenvirio.deviceinfo.model.DeviceInfo;

/**
 * Requests for this API are created only through the factory methods below, and each one passes
 * through initialize() before being returned.
 */
public class DeviceInfoApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  static {

    // Ensure the proper Google APIs version is used to access the service.

    Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15,

        "You are currently running with version %s of google-api-client. " +

        "You need at least version 1.15 of google-api-client to run version " +

        "1.18.0-rc of the deviceinfoendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);

  }

  /**
   * Package-private, so outside code obtains an instance through DeviceInfoApiBuilder.build().
   */
  DeviceInfoApi(DeviceInfoApiBuilder builder) {

    super(builder);

  }

  /** Creates and initializes a POST request on "deviceinfo". */

  public InsertDeviceInfo insert(DeviceInfo content) throws java.io.IOException {

    InsertDeviceInfo res = new InsertDeviceInfo(this, content);

    initialize(res);

    return res;

  }

  /**
   * Only forwards to super. It is the single point every factory method goes through, so a
   * per-request step added here applies to all four.
   */
  @Override

  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> res) throws java.io.IOException {

    super.initialize(res);

  }

  /** Creates and initializes a GET request on "deviceinfo/{id}". */

  public GetDeviceInfo get(String id) throws java.io.IOException {

    GetDeviceInfo res = new GetDeviceInfo(this, id);

    initialize(res);

    return res;

  }

  /** Creates and initializes a GET request on "list_user_devices". */

  public ListUserDevices listUserDevices(String userEmail) throws java.io.IOException {

    ListUserDevices res = new ListUserDevices(this, userEmail);

    initialize(res);

    return res;

  }

  /** Creates and initializes a DELETE request on "deviceinfo/{id}". */

  public DeleteDeviceInfo delete(String id) throws java.io.IOException {

    DeleteDeviceInfo res = new DeleteDeviceInfo(this, id);

    initialize(res);

    return res;

  }

}
