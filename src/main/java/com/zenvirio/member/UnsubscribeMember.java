/*
 * POSTs a DistrictMembership body to unsubscribe_member and parses the reply into an
 * ObjectListResponse, mirroring the subscribe request.
 */
package com.zenvirio.member;

import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.data.membership.ObjectListResponse;

/**
 * Request for the method "unsubscribe_member".
 */
public class UnsubscribeMember extends MemberRequest<ObjectListResponse> {

    private static final String REST_PATH = "unsubscribe_member";

    final MemberEndpoint endpoint;


    protected UnsubscribeMember(MemberEndpoint endpoint, DistrictMembership content) {
        // No parameters are required beyond the body, and a null body sends the POST with no
        // content.
        super(endpoint, "POST", REST_PATH, content, ObjectListResponse.class);
        this.endpoint = endpoint;
    }


    @Override
    public UnsubscribeMember set(String name, Object value) {
        return (UnsubscribeMember) super.set(name, value);
    }


}
