/*
 * GETs get_membership_status for one member of one district, sending districtKey and memberEmail
 * as query parameters and parsing the reply into a DistrictMembership.
 */
package com.zenvirio.member;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.data.membership.DistrictMembership;

/**
 * Request for the method "get_membership_status".
 */
public class GetMembershipStatus extends MemberRequest<DistrictMembership> {

    private static final String REST_PATH = "get_membership_status";

    @Key
    private Long districtKey;
    @Key
    private String memberEmail;
    final MemberEndpoint endpoint;


    protected GetMembershipStatus(MemberEndpoint endpoint, Long districtKey, String memberEmail) {
        super(endpoint, "GET", REST_PATH, null, DistrictMembership.class);
        this.endpoint = endpoint;
        // Both values are required: a null throws NullPointerException, districtKey being checked
        // first, so the request object is never made with either missing.
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
        this.memberEmail = Preconditions.checkNotNull(memberEmail, "Required parameter memberEmail must be specified.");
    }


    /**
     * Returns this request typed as GetMembershipStatus so calls can be chained.
     */
    @Override
    public GetMembershipStatus set(String name, Object value) {
        return (GetMembershipStatus) super.set(name, value);
    }


}
