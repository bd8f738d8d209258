/*
 * Builds a POST that sends a Relationship as the JSON body to "relationship" and parses the reply
 * as a Relationship; RelationshipEndpoint.insertRelationship constructs and initializes it.
 */
package com.zenvirio.relationship;

import com.zenvirio.relationship.model.Relationship;

public class InsertRelationship extends RelationshipEndpointRequest<Relationship> {
  final com.zenvirio.relationship.RelationshipEndpoint endpoint;

  /**
   * Creates a POST request to "relationship".
   *
   * @param content the {@link com.zenvirio.relationship.model.Relationship}
   */
  protected InsertRelationship(com.zenvirio.relationship.RelationshipEndpoint endpoint, Relationship content) {
    super(endpoint, "POST", "relationship", content, Relationship.class);
    this.endpoint = endpoint;
  }

  public InsertRelationship withParameter(String name, Object value) {
    return (InsertRelationship) super.set(name, value);
  }

  @Override
  public RelationshipEndpointRequest set(String name, Object value) {
    // Routing the inherited set through withParameter makes both names end in the same superclass
    // call, so callers holding this type keep it for chaining.
    return withParameter(name, value);
  }

}
