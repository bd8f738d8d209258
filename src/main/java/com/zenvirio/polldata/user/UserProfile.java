/*
 * Maps a user profile to and from JSON through GenericJson. The profile's fields are read and
 * written reflectively through their @Key names, and clone, setField and set keep this subclass's
 * type on their results.
 */
package com.zenvirio.polldata.user;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class UserProfile extends GenericJson {

  @Key
  private Integer accountType;

  @Key
  private Boolean active;

  @Key
  private String description;

  @Key
  private String email;

  @Key
  private String firstName;

  @JsonString
  @Key
  private Long joinedTimestamp;

  @JsonString
  @Key
  private Long key;

  @Key
  private String lastName;

  @JsonString
  @Key
  private Long lastOnline;

  @Key
  private String location;

  @Key
  private String password;

  @Key
  private String profileImage;

  @Key
  private Integer securityLevel;

  @Key
  private Boolean subscribed;

  @Key
  private Integer totalFollowers;

  @Key
  private Integer totalFollowing;

  @Key
  private Integer totalSubmissions;

  @Key
  private Integer totalVotes;

  @Key
  private String userName;

  @Key
  private Boolean verified;

  /** Returns a copy of this profile. */
  public UserProfile clone() {
    // The cast holds because GenericJson.clone returns a copy of the same runtime class.
    return (UserProfile) super.clone();
  }

  public UserProfile setField(String fieldName, Object value) {
    // Calls the base GenericJson.set directly, so the override below does not loop back here.
    return (UserProfile) super.set(fieldName, value);
  }

  // Base class hooks forward to the typed variants above.
  @Override
  public GenericJson set(String fieldName, Object value) {
    return setField(fieldName, value);
  }

}
