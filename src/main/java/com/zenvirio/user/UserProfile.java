package com.zenvirio.user;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * <p>
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */
public final class UserProfile extends GenericJson {
  /**
   * The value may be {@code null}.
   */
  @Key 
  private java.lang.String ambassadorEmail;
  /**
   * The value may be {@code null}.
   */
  @Key 
  private java.lang.String email;
  /**
   * The value may be {@code null}.
   */
  @Key 
  private java.lang.String firstName;
  /**
   * The value may be {@code null}.
   */
  @Key 
  private java.lang.String fullName;
  /**
   * The value may be {@code null}.
   */
  @JsonString 
  @Key 
  private java.lang.Long joined;
  @JsonString 
  @Key 
  private java.lang.Long key;
  /**
   * The value may be {@code null}.
   */
  @Key 
  private java.lang.String lastName;

/**
 * Returns the inherited b() result cast to UserProfile so callers keep the concrete type. If that
 * result is of another class, the cast throws ClassCastException.
 */
public com.zenvirio.user.UserProfile copy() {
    return (com.zenvirio.user.UserProfile) super.clone();
  }

  /**
   * Setters store the value as given, null included, and return this object so calls can be
   * chained.
   */
  public UserProfile setJoined(java.lang.Long joined) {
    this.joined = joined;
    return this;
  }

  public UserProfile setAmbassadorEmail(java.lang.String ambassadorEmail) {
    this.ambassadorEmail = ambassadorEmail;
    return this;
  }

/**
 * Sets a field by name through the inherited b(name, value) and returns this type for chaining.
 */
public com.zenvirio.user.UserProfile setProperty(String name, Object value) {
    return (com.zenvirio.user.UserProfile) super.set(name, value);
  }

  /**
   * Both overrides below forward to the typed methods. A call through the base type and a direct
   * call therefore take the same path.
   */
  @Override
  public GenericJson clone() {
    return copy();
  }

  @Override
  public GenericJson set(String name, Object value) {
    return setProperty(name, value);
  }

  public UserProfile setEmail(java.lang.String email) {
    this.email = email;
    return this;
  }

  public UserProfile setFirstName(java.lang.String firstName) {
    this.firstName = firstName;
    return this;
  }

  public UserProfile setFullName(java.lang.String fullName) {
    this.fullName = fullName;
    return this;
  }

  public UserProfile setLastName(java.lang.String lastName) {
    this.lastName = lastName;
    return this;
  }

}
