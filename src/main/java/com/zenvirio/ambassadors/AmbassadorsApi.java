package com.zenvirio.ambassadors;

import com.google.a.a.g.am;
import com.zenvirio.ambassadors.model.Ambassador;

/**
 * Same version rule as DeviceInfoApi: a_2.a must equal 1 and a_2.b must be at least 15.
 */
public class AmbassadorsApi extends com.google.a.a.c.d.a.a_2 {

  static {

    // Ensure the proper Google APIs version is used to access the service.

    am.b(com.google.a.a.c.a_2.a.intValue() == 1 && com.google.a.a.c.a_2.b.intValue() >= 15,

        "You are currently running with version %s of google-api-client. " +

        "You need at least version 1.15 of google-api-client to run version " +

        "1.18.0-rc of the ambassadorsendpoint library.", com.google.a.a.c.a_2.d);

  }

  AmbassadorsApi(AmbassadorsApiBuilder builder) {

    super(builder);

  }

  /** Creates and initializes a PUT request on "ambassadors". */

  public UpdateAmbassadors insert(Ambassador content) {

    UpdateAmbassadors res = new UpdateAmbassadors(this, content);

    a(res);

    return res;

  }

  /**
   * Only forwards to super. It is shared by insert() and list().
   */
  @Override

  protected void a(com.google.a.a.c.d.c<?> res) {

    super.a(res);

  }

  /** Creates and initializes a GET request on "ambassadors". */

  public ListAmbassadors list() {

    ListAmbassadors res = new ListAmbassadors(this);

    a(res);

    return res;

  }

}
