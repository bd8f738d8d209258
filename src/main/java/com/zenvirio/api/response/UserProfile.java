/*
 * JSON model of a user account as exchanged with the user profile service, mapped field by field
 * through GenericJson keys. Setters return this so calls can be chained while a profile is built
 * for insertion, and getters return the raw field, which is null when the JSON left it out. The
 * profile image travels as a Base64 string and is converted to and from bytes only in
 * setProfileImage and getProfileImage. The overridden set and clone route to the typed setField
 * and copy, which delegate to GenericJson.
 */
package com.zenvirio.api.response;

import android.util.Base64;


public final class UserProfile extends com.google.api.client.json.GenericJson {
  @com.google.api.client.util.Key
  private String lastName;
  @com.google.api.client.util.Key
  private String description;
  @com.google.api.client.util.Key
  private String profileImage;
  @com.google.api.client.util.Key
  private Integer totalVotes;
  @com.google.api.client.util.Key
  private Integer totalSubmissions;
  @com.google.api.client.util.Key
  private String password;
  @com.google.api.client.util.Key
  private String userName;
  @com.google.api.client.util.Key
  private String firstName;
  @com.google.api.client.util.Key
  private String email;
  @com.google.api.client.util.Key
  private Integer securityLevel;
  @com.google.api.client.util.Key
  private String location;
  @com.google.api.client.util.Key
  private Boolean active;
  @com.google.api.client.util.Key
  private Integer totalFollowing;
  @com.google.api.client.util.Key
  private Integer accountType;
  /**
   * JsonString makes this Long travel as a quoted JSON string, so 1500 is written and read as
   * "1500"; key and lastOnline below work the same way.
   */
  @com.google.api.client.util.Key
  @com.google.api.client.json.JsonString
  private Long joinedTimestamp;
  @com.google.api.client.util.Key
  @com.google.api.client.json.JsonString
  private Long key;
  @com.google.api.client.util.Key
  @com.google.api.client.json.JsonString
  private Long lastOnline;

  public UserProfile setActive(Boolean active) {
    this.active = active;
    return this;
  }

  public UserProfile setAccountType(Integer accountType) {
    this.accountType = accountType;
    return this;
  }

  public UserProfile setJoinedTimestamp(Long joinedTimestamp) {
    this.joinedTimestamp = joinedTimestamp;
    return this;
  }

  public UserProfile setDescription(String description) {
    this.description = description;
    return this;
  }

    /**
     * GenericJson.set fills the Key field of that name when one exists and otherwise keeps the
     * value as an unknown key; the cast holds because set returns this object.
     */
    public UserProfile setField(String field, Object value) {
        return (UserProfile) super.set(field, value);
    }

  /**
   * Worked example: the three bytes 0x01 0x02 0x03 are stored as the four-character string AQID.
   */
  public UserProfile setProfileImage(byte[] profileImage) {
    // no picture (null) leaves the field unset; getProfileImage's decoder takes no line breaks
    this.profileImage = profileImage == null ? null : Base64.encodeToString(profileImage, Base64.NO_WRAP);
    return this;
  }

  public Integer getAccountType() {
    return accountType;
  }

    // Base class copy and field setter hooks, routed to the typed versions
    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String field, Object value) {
        return setField(field, value);
    }

  public UserProfile setSubscribed(Boolean subscribed) {
    this.subscribed = subscribed;
    return this;
  }

  public UserProfile setSecurityLevel(Integer securityLevel) {
    this.securityLevel = securityLevel;
    return this;
  }

  public UserProfile setLastOnline(Long lastOnline) {
    this.lastOnline = lastOnline;
    return this;
  }

  public UserProfile setEmail(String email) {
    this.email = email;
    return this;
  }

  public UserProfile setVerified(Boolean verified) {
      this.verified = verified;
      return this;
  }

  public UserProfile setTotalFollowers(Integer totalFollowers) {
    this.totalFollowers = totalFollowers;
    return this;
  }

  public UserProfile setFirstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public Boolean getActive() {
    return active;
  }

  public UserProfile setTotalFollowing(Integer totalFollowing) {
    this.totalFollowing = totalFollowing;
    return this;
  }

  public UserProfile setLastName(String lastName) {
    this.lastName = lastName;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public UserProfile setTotalSubmissions(Integer totalSubmissions) {
    this.totalSubmissions = totalSubmissions;
    return this;
  }

  public UserProfile setLocation(String location) {
    this.location = location;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public UserProfile setTotalVotes(Integer totalVotes) {
    this.totalVotes = totalVotes;
    return this;
  }

  public UserProfile setPassword(String password) {
    this.password = password;
    return this;
  }

  public UserProfile setUserName(String userName) {
    this.userName = userName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public Long getJoinedTimestamp() {
    return joinedTimestamp;
  }

  public Long getKey() {
    return key;
  }

  public String getLastName() {
    return lastName;
  }

  public Long getLastOnline() {
    return lastOnline;
  }

  public String getLocation() {
    return location;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Reverses setProfileImage, so AQID comes back as the three bytes 0x01 0x02 0x03; a new array is
   * built on each call, so changing it leaves the stored string as it was.
   */
  public byte[] getProfileImage() {
    return com.google.api.client.util.Base64.decodeBase64(profileImage);
  }

  public Integer getSecurityLevel() {
    return securityLevel;
  }

  public Boolean getSubscribed() {
    return subscribed;
  }

  public Integer getTotalFollowers() {
    return totalFollowers;
  }

  public Integer getTotalFollowing() {
    return totalFollowing;
  }

  public Integer getTotalSubmissions() {
    return totalSubmissions;
  }

  public Integer getTotalVotes() {
    return totalVotes;
  }

  public String getUserName() {
    return userName;
  }

  public Boolean getVerified() {
    return verified;
  }

  /**
   * These fields sit after the methods but are Key fields like the others, read and written under
   * their own names.
   */
  @com.google.api.client.util.Key
  private Boolean subscribed;
  @com.google.api.client.util.Key
  private Integer totalFollowers;
  @com.google.api.client.util.Key
  private Boolean verified;

    /**
     * Calls GenericJson.clone directly, so the route from clone through copy ends here instead of
     * recursing.
     */
    public UserProfile copy() {
        return (UserProfile) super.clone();
    }
}
