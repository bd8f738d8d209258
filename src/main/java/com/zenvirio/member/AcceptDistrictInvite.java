/*
 * POSTs a DistrictMembership body to accept_district_invite, with the district key sent as the
 * dKey query parameter; the reply is parsed into a DistrictMembership.
 */
package com.zenvirio.member;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.data.membership.DistrictMembership;

/**
 * Request for the method "accept_district_invite".
 */
public class AcceptDistrictInvite extends MemberRequest<DistrictMembership> {

    private static final String REST_PATH = "accept_district_invite";

    final MemberEndpoint endpoint;
    @Key
    private Long dKey;


    protected AcceptDistrictInvite(MemberEndpoint endpoint, Long dKey, DistrictMembership content) {
        super(endpoint, "POST", REST_PATH, content, DistrictMembership.class);
        this.endpoint = endpoint;
        // A null dKey throws NullPointerException here, so no request object is made; the body may
        // still be null.
        this.dKey = Preconditions.checkNotNull(dKey, "Required parameter dKey must be specified.");
    }


    @Override
    public AcceptDistrictInvite set(String name, Object value) {
        return (AcceptDistrictInvite) super.set(name, value);
    }


}
