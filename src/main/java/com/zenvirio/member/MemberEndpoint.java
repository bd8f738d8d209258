package com.zenvirio.member;

import com.zenvirio.data.membership.DistrictMembership;

/**
 * Client for the memberendpoint service.
 *
 * <p>
 * Instances are created through {@link MemberEndpointBuilder}.
 * </p>
 */
public class MemberEndpoint extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Fails when the google-api-client in use is older than 1.15.
  static {
    // Runs once, when the class loads. A 1.14 or any 2.x library fails the check, and the class
    // cannot be used afterwards.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the memberendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * @param builder builder
   */
  MemberEndpoint(MemberEndpointBuilder builder) {
    super(builder);
  }

  /**
   * Creates a request for the method "accept_district_invite".
   *
   * @param dKey required dKey parameter
   * @param content the {@link com.zenvirio.data.membership.DistrictMembership}
   * @return the request
   * @throws java.io.IOException
   */
  public AcceptDistrictInvite acceptDistrictInvite(Long dKey, DistrictMembership content) throws java.io.IOException {
    // A null dKey throws NullPointerException inside the constructor, so initialize never runs for
    // that request.
    AcceptDistrictInvite result = new AcceptDistrictInvite(this, dKey, content);
    initialize(result);
    return result;
  }

  /**
   * Creates a request for the method "approve_join_request".
   *
   * @param districtKey key of the district
   * @param ownerEmail email address of the district owner
   * @param requesterEmail email address of the user requesting to join
   * @return the request
   * @throws java.io.IOException
   */
  public ApproveJoinRequest approveJoinRequest(java.lang.Long districtKey, java.lang.String ownerEmail, java.lang.String requesterEmail) throws java.io.IOException {
    // All three arguments are required. The first null one makes the constructor throw
    // NullPointerException before the request is initialized.
    ApproveJoinRequest result = new ApproveJoinRequest(this, districtKey, ownerEmail, requesterEmail);
    initialize(result);
    return result;
  }

  /**
   * Creates a request for the method "get_membership_status".
   *
   * @param districtKey key of the district
   * @param memberEmail email address of the member
   * @return the request
   * @throws java.io.IOException
   */
  public GetMembershipStatus getMembershipStatus(Long districtKey, String memberEmail) throws java.io.IOException {
    // districtKey and memberEmail are both required. A null value throws NullPointerException
    // here.
    GetMembershipStatus result = new GetMembershipStatus(this, districtKey, memberEmail);
    initialize(result);
    return result;
  }

  /**
   * Creates a request for the method "subscribe_member".
   *
   * @param content the {@link com.zenvirio.data.membership.DistrictMembership}
   * @return the request
   * @throws java.io.IOException
   */
  public SubscribeMember subscribeMember(DistrictMembership content) throws java.io.IOException {
    // content is passed unchecked. The reply is parsed as an ObjectListResponse, not as a
    // DistrictMembership.
    SubscribeMember result = new SubscribeMember(this, content);
    initialize(result);
    return result;
  }

  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    // This only passes through. The base applies the builder's request initializer, if one was
    // set.
    super.initialize(httpClientRequest);
  }

  /**
   * Creates a request for the method "unsubscribe_member".
   *
   * @param content the {@link com.zenvirio.data.membership.DistrictMembership}
   * @return the request
   * @throws java.io.IOException
   */
  public UnsubscribeMember unsubscribeMember(DistrictMembership content) throws java.io.IOException {
    // Same shape as subscribeMember: content is unchecked and the reply is an ObjectListResponse.
    UnsubscribeMember result = new UnsubscribeMember(this, content);
    initialize(result);
    return result;
  }

  /**
   * Creates a request for the method "list_user_memberships".
   *
   * @param email email address of the user
   * @return the request
   * @throws java.io.IOException
   */
  public ListUserMemberships listUserMemberships(String email) throws java.io.IOException {
    // email is required. limit and cursor can only be added afterwards through set.
    ListUserMemberships result = new ListUserMemberships(this, email);
    initialize(result);
    return result;
  }
}
