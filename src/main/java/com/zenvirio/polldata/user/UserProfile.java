package com.zenvirio.polldata.user;

import com.google.a.a.e.b_2;
import com.google.a.a.e.l;
import com.google.a.a.g.ac;

/**
 * Every field is a boxed type, so null can mean a value that was never set, which is distinct from
 * zero or false.
 */
public final class UserProfile extends b_2 {

  @ac
  private Integer accountType;

  @ac
  private Boolean active;

  @ac
  private String description;

  @ac
  private String email;

  @ac
  private String firstName;

  @l
  @ac
  private Long joinedTimestamp;

  @l
  @ac
  private Long key;

  @ac
  private String lastName;

  @l
  @ac
  private Long lastOnline;

  @ac
  private String location;

  @ac
  private String password;

  @ac
  private String profileImage;

  @ac
  private Integer securityLevel;

  @ac
  private Boolean subscribed;

  @ac
  private Integer totalFollowers;

  @ac
  private Integer totalFollowing;

  @ac
  private Integer totalSubmissions;

  @ac
  private Integer totalVotes;

  @ac
  private String userName;

  @ac
  private Boolean verified;

  /** Returns a copy of this profile. */
  public UserProfile clone() {
    return (UserProfile) super.b();
  }

  /**
   * The cast assumes the superclass call returns a UserProfile; if it returns anything else, this
   * throws ClassCastException.
   */
  public UserProfile setField(String fieldName, Object value) {
    return (UserProfile) super.b(fieldName, value);
  }

  // Base class hooks forward to the typed variants above.
  @Override
  public b_2 b() {
    // clone() reaches the superclass through super, so this override does not call itself again.
    return clone();
  }

  @Override
  public b_2 b(String fieldName, Object value) {
    return setField(fieldName, value);
  }

}
