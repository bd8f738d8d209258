/*
 * POSTs a DistrictMembership body to subscribe_member and parses the reply into an
 * ObjectListResponse.
 */
package com.zenvirio.member;

import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.data.membership.ObjectListResponse;

/**
 * Request for the method "subscribe_member".
 */
public class SubscribeMember extends MemberRequest<ObjectListResponse> {

    private static final String REST_PATH = "subscribe_member";

    final MemberEndpoint endpoint;


    protected SubscribeMember(MemberEndpoint endpoint, DistrictMembership content) {
        // Content is not null-checked; a null gives a request with no body.
        super(endpoint, "POST", REST_PATH, content, ObjectListResponse.class);
        this.endpoint = endpoint;
    }


    /**
     * Covariant return so chained set calls keep this type.
     */
    @Override
    public SubscribeMember set(String name, Object value) {
        return (SubscribeMember) super.set(name, value);
    }


}
