/*
 * Carries one follow link as JSON: an e-mail, name and profile image for each side, plus a numeric
 * key and timestamp. InsertRelationship sends it as a body and returns it, and
 * RelationshipCollection holds lists of it. Fields are bound by their Key annotations, so
 * setProperty with a field's name writes that field. clone and set route through copy and
 * setProperty, which call GenericJson directly and so never loop back into the overrides.
 */
package com.zenvirio.relationship.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;
import com.google.api.client.util.Base64;

public final class Relationship extends GenericJson {
  @Key 
  private java.lang.String followedEmail;

public com.zenvirio.relationship.model.Relationship setKey(Long key) {
    this.key = key;
    return this;
  }

public com.zenvirio.relationship.model.Relationship setFollowedEmail(String followedEmail) {
    this.followedEmail = followedEmail;
    return this;
  }

public com.zenvirio.relationship.model.Relationship setProperty(String name, Object value) {
    return (com.zenvirio.relationship.model.Relationship) super.set(name, value);
  }

  @Override
  public GenericJson clone() {
    return copy();
  }

  @Override
  public GenericJson set(String name, Object value) {
    return setProperty(name, value);
  }
  @Key 
  private java.lang.String followedName;
  @Key 
  private java.lang.String followedProfileImage;
  @Key 
  private java.lang.String followerEmail;
  @Key 
  private java.lang.String followerName;
  @Key 
  private java.lang.String followerProfileImage;
  @JsonString 
  @Key 
  private java.lang.Long key;
  /**
   * Same string form as key: a timestamp of 1000 is sent as "1000".
   */
  @JsonString 
  @Key 
  private java.lang.Long timestamp;

	/** 
	 * @return value or {@code null} for none
	 */
  public java.lang.String getFollowedEmail() {
    return followedEmail;
  }

public com.zenvirio.relationship.model.Relationship setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

public com.zenvirio.relationship.model.Relationship setFollowedName(String followedName) {
    this.followedName = followedName;
    return this;
  }

public com.zenvirio.relationship.model.Relationship setFollowerEmail(String followerEmail) {
    this.followerEmail = followerEmail;
    return this;
  }

public com.zenvirio.relationship.model.Relationship setFollowerName(String followerName) {
    this.followerName = followerName;
    return this;
  }

	/** 
	 * @return value or {@code null} for none
	 */
  public java.lang.String getFollowedName() {
    return followedName;
  }

	/**
	 * @return value or {@code null} for none
	 */
  public byte[] getFollowedProfileImage() {
    // The field holds Base64 text, and each call decodes it into a new byte array, so changing
    // that array leaves the stored string as it was. With no typed setter, the field gets its
    // value from parsed JSON or from setProperty.
    return Base64.decodeBase64(followedProfileImage);
  }

	/** 
	 * @return value or {@code null} for none
	 */
  public java.lang.String getFollowerEmail() {
    return followerEmail;
  }

	/** 
	 * @return value or {@code null} for none
	 */
  public java.lang.String getFollowerName() {
    return followerName;
  }

	/**
	 * @return value or {@code null} for none
	 */
  public byte[] getFollowerProfileImage() {
    return Base64.decodeBase64(followerProfileImage);
  }

	/** 
	 * @return value or {@code null} for none
	 */
  public java.lang.Long getKey() {
    return key;
  }

	/** 
	 * @return value or {@code null} for none
	 */
  public java.lang.Long getTimestamp() {
    return timestamp;
  }

public com.zenvirio.relationship.model.Relationship copy() {
    return (com.zenvirio.relationship.model.Relationship) super.clone();
  }

}
