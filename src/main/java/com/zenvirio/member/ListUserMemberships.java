/*
 * GETs list_user_memberships for one email, parsing the reply into a MembershipListResponse; email
 * is required, while cursor and limit are optional query parameters that are left out while null.
 */
package com.zenvirio.member;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.data.membership.MembershipListResponse;

/**
 * Request for the method "list_user_memberships".
 */
public class ListUserMemberships extends MemberRequest<MembershipListResponse> {

    private static final String REST_PATH = "list_user_memberships";

    @Key
    private String cursor;
    @Key
    private Integer limit;
    @Key
    private String email;
    final MemberEndpoint endpoint;


    protected ListUserMemberships(MemberEndpoint endpoint, String email) {
        super(endpoint, "GET", REST_PATH, null, MembershipListResponse.class);
        this.endpoint = endpoint;
        // Only email is checked; a null here throws NullPointerException with the message shown.
        this.email = Preconditions.checkNotNull(email, "Required parameter email must be specified.");
    }


    @Override
    public ListUserMemberships set(String name, Object value) {
        return (ListUserMemberships) super.set(name, value);
    }


}
