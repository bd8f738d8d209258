/*
 * Builds a GET to get_follow_relationship that carries two required e-mail addresses as key fields
 * and parses the reply as a RelationshipCollection. RelationshipEndpoint.getFollowRelationship
 * constructs and initializes it. Further keys are added through withParameter or set, which share
 * one path to the superclass set.
 */
package com.zenvirio.relationship;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.relationship.model.RelationshipCollection;

public class GetFollowRelationship extends RelationshipEndpointRequest<RelationshipCollection> {
  final com.zenvirio.relationship.RelationshipEndpoint endpoint;

  /**
   * Creates a GET request to "get_follow_relationship"; both e-mail addresses are required.
   */
  protected GetFollowRelationship(com.zenvirio.relationship.RelationshipEndpoint endpoint, String followedEmail, String followerEmail) {
    super(endpoint, "GET", "get_follow_relationship", null, RelationshipCollection.class);
    this.endpoint = endpoint;
    this.followedEmail = Preconditions.checkNotNull(followedEmail, "Required parameter followedEmail must be specified.");
    // The two checks run in order, so a null followedEmail fails first even when followerEmail is
    // null too.
    this.followerEmail = Preconditions.checkNotNull(followerEmail, "Required parameter followerEmail must be specified.");
  }

  public GetFollowRelationship withParameter(String name, Object value) {
    return (GetFollowRelationship) super.set(name, value);
  }

  @Override
  public RelationshipEndpointRequest set(String name, Object value) {
    return withParameter(name, value);
  }

  /**
   * cursor and limit have no setter here; they get values only by name through withParameter, such
   * as withParameter("limit", 20).
   */
  @Key 
  private String cursor;

  @Key 
  private Integer limit;

  @Key 
  private String followedEmail;

  @Key 
  private String followerEmail;

}
