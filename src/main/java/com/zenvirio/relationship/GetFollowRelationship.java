package com.zenvirio.relationship;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;
import com.zenvirio.relationship.model.RelationshipCollection;

/**
 * GET request whose response is parsed as a RelationshipCollection. cursor and limit have no
 * setters in this class.
 */
public class GetFollowRelationship extends RelationshipEndpointRequest<RelationshipCollection> {
  final com.zenvirio.relationship.RelationshipEndpoint endpoint;

  /**
   * Creates a GET request to "get_follow_relationship"; both e-mail addresses are required.
   */
  protected GetFollowRelationship(com.zenvirio.relationship.RelationshipEndpoint endpoint, String followedEmail, String followerEmail) {
    // A null body means no content is sent, so the two e-mails travel as request fields.
    super(endpoint, "GET", "get_follow_relationship", null, RelationshipCollection.class);
    this.endpoint = endpoint;
    // Both e-mails are required. Each message names the parameter that was missing.
    this.followedEmail = am.a(followedEmail, "Required parameter followedEmail must be specified.");
    this.followerEmail = am.a(followerEmail, "Required parameter followerEmail must be specified.");
  }

  public GetFollowRelationship withParameter(String name, Object value) {
    return (GetFollowRelationship) super.f(name, value);
  }

  @Override
  public RelationshipEndpointRequest f(String name, Object value) {
    return withParameter(name, value);
  }

  @ac 
  private String cursor;

  @ac 
  private Integer limit;

  @ac 
  private String followedEmail;

  @ac 
  private String followerEmail;

}
