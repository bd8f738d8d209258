package com.zenvirio.relationship;

import com.google.api.client.util.Preconditions;
import com.zenvirio.relationship.model.Relationship;

/**
 * Service definition for RelationshipEndpoint (v1).
 */
public class RelationshipEndpoint extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  static {
    // Ensure the currently running version is compatible with this client library.
    Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the relationshipendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * @param builder builder
   */
  RelationshipEndpoint(RelationshipEndpointBuilder builder) {
    // All settings come from the builder. This constructor is package-private, so code outside
    // this package must use RelationshipEndpointBuilder.build().
    super(builder);
  }

  /**
   * Only passes through to the superclass. Every factory method below hands its new request to
   * this method before returning it.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Creates and initializes a GET request to "get_follow_relationship".
   *
   * @return the request
   */
  public GetFollowRelationship getFollowRelationship(String followedEmail, String followerEmail) throws java.io.IOException {
    // The request is handed to initialize(...) before it is returned. Callers can still add parameters with
    // withParameter before sending it.
    GetFollowRelationship result = new GetFollowRelationship(this, followedEmail, followerEmail);
    initialize(result);
    return result;
  }

  /**
   * Creates and initializes a POST request to "relationship".
   *
   * @param content the {@link com.zenvirio.relationship.model.Relationship}
   * @return the request
   */
  public InsertRelationship insertRelationship(Relationship content) throws java.io.IOException {
    InsertRelationship result = new InsertRelationship(this, content);
    initialize(result);
    return result;
  }

  /**
   * Creates and initializes a DELETE request to "relationship/{id}".
   *
   * @return the request
   */
  public DeleteRelationship deleteRelationship(Long id) throws java.io.IOException {
    // The path template holds {id}, which matches the id field of DeleteRelationship.
    DeleteRelationship result = new DeleteRelationship(this, id);
    initialize(result);
    return result;
  }

  /**
   * Creates and initializes a GET request to "list_my_followers".
   *
   * @return the request
   */
  public ListMyFollowers listMyFollowers(String userEmail) throws java.io.IOException {
    // These list requests take only the user e-mail here. cursor and limit are fields of the
    // request object, not arguments of the factory.
    ListMyFollowers result = new ListMyFollowers(this, userEmail);
    initialize(result);
    return result;
  }

  /**
   * Creates and initializes a GET request to "list_my_follows".
   *
   * @return the request
   */
  public ListMyFollows listMyFollows(String userEmail) throws java.io.IOException {
    ListMyFollows result = new ListMyFollows(this, userEmail);
    initialize(result);
    return result;
  }

  /**
   * Creates and initializes a GET request to "list_my_follows_by_email".
   *
   * @return the request
   */
  public ListMyFollowsByEmail listMyFollowsByEmail(String userEmail) throws java.io.IOException {
    ListMyFollowsByEmail result = new ListMyFollowsByEmail(this, userEmail);
    initialize(result);
    return result;
  }

}
