/*
 * GET request for list_active_app_version; the JSON reply is parsed into an AppVersionList, and
 * limit and cursor are sent as query parameters when set.
 */
package com.zenvirio.appversion;

import com.zenvirio.appversion.model.AppVersionList;

/**
 * Request for the method "list_active_app_version".
 */
public class ListActiveAppVersion extends AppVersionRequest<AppVersionList> {

  private static final String REST_PATH = "list_active_app_version";

  @com.google.api.client.util.Key
  private Integer limit;
  @com.google.api.client.util.Key
  private String cursor;
  final AppVersionEndpoint endpoint;


  protected ListActiveAppVersion(AppVersionEndpoint endpoint) {
     super(endpoint, "GET", REST_PATH, null, AppVersionList.class);
    this.endpoint = endpoint;
  }



  /**
   * Covariant return keeps chained set calls typed as this request, e.g. set("limit", 20).
   */
  @Override
  public ListActiveAppVersion set(String name, Object value) {
    return (ListActiveAppVersion) super.set(name, value);
  }



}
