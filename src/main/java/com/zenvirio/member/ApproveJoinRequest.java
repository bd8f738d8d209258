/*
 * POSTs to approve_join_request with no body; districtKey, ownerEmail and requesterEmail all
 * travel as query parameters, and the reply is parsed into a DistrictMembership.
 */
package com.zenvirio.member;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.data.membership.DistrictMembership;

/**
 * Request for the method "approve_join_request".
 */
public class ApproveJoinRequest extends MemberRequest<DistrictMembership> {

    private static final String REST_PATH = "approve_join_request";

    @Key
    private String ownerEmail;
    @Key
    private Long districtKey;
    @Key
    private String requesterEmail;
    final MemberEndpoint endpoint;


    protected ApproveJoinRequest(MemberEndpoint endpoint, Long districtKey, String ownerEmail, String requesterEmail) {
        // Null content means the request carries no JSON body.
        super(endpoint, "POST", REST_PATH, null, DistrictMembership.class);
        this.endpoint = endpoint;
        // Each of the three checks throws NullPointerException naming its parameter, so a null
        // requesterEmail fails only after districtKey and ownerEmail have passed.
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
        this.ownerEmail = Preconditions.checkNotNull(ownerEmail, "Required parameter ownerEmail must be specified.");
        this.requesterEmail = Preconditions.checkNotNull(requesterEmail, "Required parameter requesterEmail must be specified.");
    }


    @Override
    public ApproveJoinRequest set(String name, Object value) {
        return (ApproveJoinRequest) super.set(name, value);
    }


}
