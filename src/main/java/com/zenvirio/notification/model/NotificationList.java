/*
 * JSON model of one page of notifications: items holds the Notification entries and nextPageToken
 * the token for the following page. When this class loads, the static block calls Data.nullOf on
 * Notification, which makes the library create and cache its null marker for that item class.
 */
package com.zenvirio.notification.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.google.api.client.util.Data;

import java.util.List;

public final class NotificationList extends GenericJson {

  static {
    // Sets up the Notification item type together with this list.
    Data.nullOf(Notification.class);
  }

  @Key
  private List<Notification> items;

  @Key
  private String nextPageToken;

  public NotificationList setField(String fieldName, Object value){
    return (NotificationList)super.set(fieldName, value);
  }

  public List<Notification> getItems() {
    return this.items;
  }

  @Override
  public GenericJson clone() {
    return copy();
  }

  @Override
  public GenericJson set(String fieldName, Object value) {
    return setField(fieldName, value);
  }

  public NotificationList copy(){
    return (NotificationList)super.clone();
  }
}
