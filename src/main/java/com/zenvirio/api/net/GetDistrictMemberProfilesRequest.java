/*
 * Describes a GET call to get_district_member_profiles that returns a UserProfileList for one
 * district. Its @Key fields are sent as query parameters, so districtKey is always sent, while
 * cursor and limit stay null unless set by name through withQueryParam.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.api.response.UserProfileList;

public class GetDistrictMemberProfilesRequest extends UserProfileSqlRequest<UserProfileList> {

    final UserProfileSqlRequests service;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    @Key
    private Long districtKey;

    protected GetDistrictMemberProfilesRequest(UserProfileSqlRequests service, Long districtKey) {
        super(service, "GET", "get_district_member_profiles", null, UserProfileList.class);
        this.service = service;
        // A null districtKey throws NullPointerException here, before the request ever reaches
        // initialize().
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
    }

    public GetDistrictMemberProfilesRequest withQueryParam(String name, Object value) {
        return (GetDistrictMemberProfilesRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
