package com.zenvirio.ambassadors;

import com.google.api.client.util.Preconditions;
import com.zenvirio.ambassadors.model.Ambassador;

/**
 * Same version rule as DeviceInfoApi: MAJOR_VERSION must equal 1 and MINOR_VERSION must be at least 15.
 */
public class AmbassadorsApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  static {

    // Ensure the proper Google APIs version is used to access the service.

    Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15,

        "You are currently running with version %s of google-api-client. " +

        "You need at least version 1.15 of google-api-client to run version " +

        "1.18.0-rc of the ambassadorsendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);

  }

  AmbassadorsApi(AmbassadorsApiBuilder builder) {

    super(builder);

  }

  /** Creates and initializes a PUT request on "ambassadors". */

  public UpdateAmbassadors insert(Ambassador content) throws java.io.IOException {

    UpdateAmbassadors res = new UpdateAmbassadors(this, content);

    initialize(res);

    return res;

  }

  /**
   * Only forwards to super. It is shared by insert() and list().
   */
  @Override

  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> res) throws java.io.IOException {

    super.initialize(res);

  }

  /** Creates and initializes a GET request on "ambassadors". */

  public ListAmbassadors list() throws java.io.IOException {

    ListAmbassadors res = new ListAmbassadors(this);

    initialize(res);

    return res;

  }

}
