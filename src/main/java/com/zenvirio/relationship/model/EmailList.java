/*
 * Holds a JSON object whose items key is a list of strings, the reply type of
 * ListMyFollowsByEmail. Writes by name and clones go through the typed helpers setProperty and
 * copy, which call GenericJson directly and cast the result back.
 */
package com.zenvirio.relationship.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class EmailList extends GenericJson {
  @Key 
  private java.util.List<java.lang.String> items;

public com.zenvirio.relationship.model.EmailList setProperty(String name, Object value) {
    return (com.zenvirio.relationship.model.EmailList) super.set(name, value);
  }

	/** 
	 * @return value or {@code null} for none
	 */
  public java.util.List<java.lang.String> getItems() {
    return items;
  }

  @Override
  public GenericJson clone() {
    return copy();
  }

  @Override
  public GenericJson set(String name, Object value) {
    return setProperty(name, value);
  }

public com.zenvirio.relationship.model.EmailList copy() {
    return (com.zenvirio.relationship.model.EmailList) super.clone();
  }

}
