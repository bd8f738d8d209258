package com.zenvirio.notification.model;

import com.google.a.a.e.b_2;
import com.google.a.a.g.ac;
import com.google.a.a.g.p;

import java.util.List;

/**
 * A page of Notification items plus the token for the next page; only the items have a getter
 * here.
 */
public final class NotificationList extends b_2 {

  static {
    // Sets up the Notification item type together with this list.
    p.a(Notification.class);
  }

  @ac
  private List<Notification> items;

  @ac
  private String nextPageToken;

  /**
   * Narrows the base result to NotificationList so chained calls keep the concrete type.
   */
  public NotificationList setField(String fieldName, Object value){
    return (NotificationList)super.b(fieldName, value);
  }

  public List<Notification> getItems() {
    return this.items;
  }

  @Override
  public b_2 b() {
    return copy();
  }

  @Override
  public b_2 b(String fieldName, Object value) {
    return setField(fieldName, value);
  }

  public NotificationList copy(){
    return (NotificationList)super.b();
  }
}
