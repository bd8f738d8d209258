package com.zenvirio.appversion.model;

/**
 * Model definition for AppVersionList.
 *
 *
 */

public final class AppVersionList extends com.google.api.client.json.GenericJson {

  // References the item class so it stays available for JSON parsing.
  static {
    // nullOf creates and caches a null marker for AppVersion, which loads that class before any
    // list is parsed.
    com.google.api.client.util.Data.nullOf(AppVersion.class);
  }


  @com.google.api.client.util.Key
  private java.util.List<AppVersion> items;


  @com.google.api.client.util.Key
  private String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<AppVersion> getItems() {
    // This is null, not an empty list, when the response omits items. Check it before iterating.
    return items;
  }

  @Override
  public AppVersionList set(String fieldName, Object value) {
    return (AppVersionList) super.set(fieldName, value);
  }

  @Override
  public AppVersionList clone() {
    return (AppVersionList) super.clone();
  }

}
