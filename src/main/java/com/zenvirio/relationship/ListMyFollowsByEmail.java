/*
 * Builds a GET to list_my_follows_by_email for one required user e-mail and parses the reply as an
 * EmailList, a plain list of strings, instead of full Relationship records.
 * RelationshipEndpoint.listMyFollowsByEmail constructs and initializes it.
 */
package com.zenvirio.relationship;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.relationship.model.EmailList;

public class ListMyFollowsByEmail extends RelationshipEndpointRequest<EmailList> {
  final com.zenvirio.relationship.RelationshipEndpoint endpoint;

  /**
   * Creates a GET request to "list_my_follows_by_email"; the user e-mail is required.
   */
  protected ListMyFollowsByEmail(com.zenvirio.relationship.RelationshipEndpoint endpoint, String userEmail) {
    super(endpoint, "GET", "list_my_follows_by_email", null, EmailList.class);
    this.endpoint = endpoint;
    this.userEmail = Preconditions.checkNotNull(userEmail, "Required parameter userEmail must be specified.");
  }

  public ListMyFollowsByEmail withParameter(String name, Object value) {
    return (ListMyFollowsByEmail) super.set(name, value);
  }

  @Override
  public RelationshipEndpointRequest set(String name, Object value) {
    return withParameter(name, value);
  }

  /**
   * Optional key fields with no setter; they get values only by name through withParameter, such
   * as withParameter("cursor", token).
   */
  @Key 
  private String cursor;

  @Key 
  private Integer limit;

  @Key 
  private String userEmail;

}
