/*
 * Builds a DELETE call that removes one relationship by its id;
 * RelationshipEndpoint.deleteRelationship constructs it, runs initialize on it and hands it back.
 * The response type is Void, so no body is parsed.
 */
package com.zenvirio.relationship;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

public class DeleteRelationship extends RelationshipEndpointRequest<Void> {
  final com.zenvirio.relationship.RelationshipEndpoint endpoint;

  /**
   * Creates a DELETE request to "relationship/{id}"; the id is required.
   */
  protected DeleteRelationship(com.zenvirio.relationship.RelationshipEndpoint endpoint, Long id) {
    super(endpoint, "DELETE", "relationship/{id}", null, Void.class);
    this.endpoint = endpoint;
    // A null id throws NullPointerException here, before the library ever expands the {id}
    // segment; an id of 7 gives the path relationship/7.
    this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
  }

  public DeleteRelationship withParameter(String name, Object value) {
    return (DeleteRelationship) super.set(name, value);
  }

  @Override
  public RelationshipEndpointRequest set(String name, Object value) {
    return withParameter(name, value);
  }

  @Key 
  private Long id;

}
