package com.zenvirio.relationship.model;

import com.google.a.a.e.b_2;
import com.google.a.a.g.ac;

/**
 * Response of list_my_follows_by_email: a list of e-mail strings. getItems returns the stored list
 * itself, so changing it changes this object.
 */
public final class EmailList extends b_2 {
  @ac 
  private java.util.List<java.lang.String> items;

public com.zenvirio.relationship.model.EmailList setProperty(String name, Object value) {
    return (com.zenvirio.relationship.model.EmailList) super.b(name, value);
  }

	/** 
	 * @return value or {@code null} for none
	 */
  public java.util.List<java.lang.String> getItems() {
    return items;
  }

  @Override
  public b_2 b() {
    return copy();
  }

  @Override
  public b_2 b(String name, Object value) {
    return setProperty(name, value);
  }

public com.zenvirio.relationship.model.EmailList copy() {
    return (com.zenvirio.relationship.model.EmailList) super.b();
  }

}
