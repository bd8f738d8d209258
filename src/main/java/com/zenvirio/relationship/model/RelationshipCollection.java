/*
 * Holds a page of Relationship records parsed from the replies of GetFollowRelationship,
 * ListMyFollowers and ListMyFollows, along with a nextPageToken string.
 */
package com.zenvirio.relationship.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class RelationshipCollection extends GenericJson {
  @Key 
  private java.util.List<com.zenvirio.relationship.model.Relationship> items;

public com.zenvirio.relationship.model.RelationshipCollection setProperty(String name, Object value) {
    return (com.zenvirio.relationship.model.RelationshipCollection) super.set(name, value);
  }
  /**
   * No getter is declared for nextPageToken; read it with GenericJson's get("nextPageToken"),
   * which returns this key field's value.
   */
  @Key 
  private java.lang.String nextPageToken;

	/** 
	 * @return value or {@code null} for none
	 */
  public java.util.List<com.zenvirio.relationship.model.Relationship> getItems() {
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

public com.zenvirio.relationship.model.RelationshipCollection copy() {
    return (com.zenvirio.relationship.model.RelationshipCollection) super.clone();
  }

}
