package com.zenvirio.relationship.model;

import com.google.a.a.e.b_2;
import com.google.a.a.e.l;
import com.google.a.a.g.ac;
import com.google.a.a.g.g;

/**
 * A follow link between a followed and a follower user. It is sent as the POST body and returned
 * in collections. Setters accept null and return this for chaining.
 */
public final class Relationship extends b_2 {
  @ac 
  private java.lang.String followedEmail;

public com.zenvirio.relationship.model.Relationship setKey(Long key) {
    this.key = key;
    return this;
  }

public com.zenvirio.relationship.model.Relationship setFollowedEmail(String followedEmail) {
    this.followedEmail = followedEmail;
    return this;
  }

/**
 * Typed wrapper over the inherited b(name, value). The cast throws if that returns another class.
 */
public com.zenvirio.relationship.model.Relationship setProperty(String name, Object value) {
    return (com.zenvirio.relationship.model.Relationship) super.b(name, value);
  }

  @Override
  public b_2 b() {
    return copy();
  }

  @Override
  public b_2 b(String name, Object value) {
    return setProperty(name, value);
  }
  @ac 
  private java.lang.String followedName;
  @ac 
  private java.lang.String followedProfileImage;
  @ac 
  private java.lang.String followerEmail;
  @ac 
  private java.lang.String followerName;
  @ac 
  private java.lang.String followerProfileImage;
  @l 
  @ac 
  private java.lang.Long key;
  @l 
  @ac 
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
    // The field holds a String, but callers get the byte[] that g.a produces from it.
    return g.a(followedProfileImage);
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
    // Same conversion as getFollowedProfileImage, applied to the follower's image field.
    return g.a(followerProfileImage);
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

/**
 * copy() and the b() override return the same result.
 */
public com.zenvirio.relationship.model.Relationship copy() {
    return (com.zenvirio.relationship.model.Relationship) super.b();
  }

}
