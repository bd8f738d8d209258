package com.zenvirio.deviceinfo;

import com.google.a.a.g.am;
import com.zenvirio.deviceinfo.model.DeviceInfo;

/**
 * Requests for this API are created only through the factory methods below, and each one passes
 * through a() before being returned.
 */
public class DeviceInfoApi extends com.google.a.a.c.d.a.a_2 {

  static {

    // Ensure the proper Google APIs version is used to access the service.

    am.b(com.google.a.a.c.a_2.a.intValue() == 1 && com.google.a.a.c.a_2.b.intValue() >= 15,

        "You are currently running with version %s of google-api-client. " +

        "You need at least version 1.15 of google-api-client to run version " +

        "1.18.0-rc of the deviceinfoendpoint library.", com.google.a.a.c.a_2.d);

  }

  /**
   * Package-private, so outside code obtains an instance through DeviceInfoApiBuilder.b().
   */
  DeviceInfoApi(DeviceInfoApiBuilder builder) {

    super(builder);

  }

  /** Creates and initializes a POST request on "deviceinfo". */

  public InsertDeviceInfo insert(DeviceInfo content) {

    InsertDeviceInfo res = new InsertDeviceInfo(this, content);

    a(res);

    return res;

  }

  /**
   * Only forwards to super. It is the single point every factory method goes through, so a
   * per-request step added here applies to all four.
   */
  @Override

  protected void a(com.google.a.a.c.d.c<?> res) {

    super.a(res);

  }

  /** Creates and initializes a GET request on "deviceinfo/{id}". */

  public GetDeviceInfo get(String id) {

    GetDeviceInfo res = new GetDeviceInfo(this, id);

    a(res);

    return res;

  }

  /** Creates and initializes a GET request on "list_user_devices". */

  public ListUserDevices listUserDevices(String userEmail) {

    ListUserDevices res = new ListUserDevices(this, userEmail);

    a(res);

    return res;

  }

  /** Creates and initializes a DELETE request on "deviceinfo/{id}". */

  public DeleteDeviceInfo delete(String id) {

    DeleteDeviceInfo res = new DeleteDeviceInfo(this, id);

    a(res);

    return res;

  }

}
