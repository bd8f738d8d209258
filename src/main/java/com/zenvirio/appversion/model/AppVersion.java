package com.zenvirio.appversion.model;

/**
 * Model definition for AppVersion.
 *
 *
 */

public final class AppVersion extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean isBeta;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean isPublished;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean notifyUsers;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long key;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long published;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer versionCode;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String versionName;

  /**
   * @return value or {@code null} for none
   */
  public Boolean isBeta() {
    // Returns the boxed value, which is null when the response omitted it. Unboxing it into a
    // boolean then throws NullPointerException.
    return isBeta;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean isPublished() {
    // Null when absent, so the same unboxing rule as isBeta applies.
    return isPublished;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getNotifyUsers() {
    return notifyUsers;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getVersionCode() {
    // Null when absent, so compare it only after a null check.
    return versionCode;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getVersionName() {
    return versionName;
  }

  /**
   * key and published have no getters or setters, so use get and set for them. Both travel as JSON
   * strings, e.g. "42" rather than 42.
   */
  @Override
  public AppVersion set(String fieldName, Object value) {
    return (AppVersion) super.set(fieldName, value);
  }

  @Override
  public AppVersion clone() {
    // The cast holds because clone keeps the runtime class.
    return (AppVersion) super.clone();
  }

}
