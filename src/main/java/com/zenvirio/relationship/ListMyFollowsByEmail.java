package com.zenvirio.relationship;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;
import com.zenvirio.relationship.model.EmailList;

/**
 * Same inputs as ListMyFollows, but the response is an EmailList of plain strings, not
 * Relationship objects.
 */
public class ListMyFollowsByEmail extends RelationshipEndpointRequest<EmailList> {
  final com.zenvirio.relationship.RelationshipEndpoint endpoint;

  /**
   * Creates a GET request to "list_my_follows_by_email"; the user e-mail is required.
   */
  protected ListMyFollowsByEmail(com.zenvirio.relationship.RelationshipEndpoint endpoint, String userEmail) {
    super(endpoint, "GET", "list_my_follows_by_email", null, EmailList.class);
    this.endpoint = endpoint;
    // userEmail is required. No body is sent with this GET.
    this.userEmail = am.a(userEmail, "Required parameter userEmail must be specified.");
  }

  public ListMyFollowsByEmail withParameter(String name, Object value) {
    return (ListMyFollowsByEmail) super.f(name, value);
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
  private String userEmail;

}
