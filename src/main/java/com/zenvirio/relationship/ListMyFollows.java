/*
 * Builds a GET to list_my_follows for one required user e-mail, with optional cursor and limit
 * keys, and parses the reply as a RelationshipCollection; RelationshipEndpoint.listMyFollows
 * creates and initializes it.
 */
package com.zenvirio.relationship;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.relationship.model.RelationshipCollection;

public class ListMyFollows extends RelationshipEndpointRequest<RelationshipCollection> {
  final com.zenvirio.relationship.RelationshipEndpoint endpoint;

  /**
   * Creates a GET request to "list_my_follows"; the user e-mail is required.
   */
  protected ListMyFollows(com.zenvirio.relationship.RelationshipEndpoint endpoint, String userEmail) {
    super(endpoint, "GET", "list_my_follows", null, RelationshipCollection.class);
    this.endpoint = endpoint;
    this.userEmail = Preconditions.checkNotNull(userEmail, "Required parameter userEmail must be specified.");
  }

  /**
   * Casts the superclass result back to ListMyFollows so calls such as withParameter("limit", 20)
   * can be chained.
   */
  public ListMyFollows withParameter(String name, Object value) {
    return (ListMyFollows) super.set(name, value);
  }

  @Override
  public RelationshipEndpointRequest set(String name, Object value) {
    return withParameter(name, value);
  }

  @Key 
  private String cursor;

  @Key 
  private Integer limit;

  @Key 
  private String userEmail;

}
