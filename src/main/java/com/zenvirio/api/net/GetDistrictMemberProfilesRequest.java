package com.zenvirio.api.net;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;
import com.zenvirio.api.response.UserProfileList;

public class GetDistrictMemberProfilesRequest extends UserProfileSqlRequest<UserProfileList> {

    final UserProfileSqlRequests service;

    @ac
    private String cursor;

    @ac
    private Integer limit;

    @ac
    private Long districtKey;

    protected GetDistrictMemberProfilesRequest(UserProfileSqlRequests service, Long districtKey) {
        // This is a GET with a null body, and the response is read as UserProfileList rather than
        // ProfilePage.
        super(service, "GET", "get_district_member_profiles", null, UserProfileList.class);
        this.service = service;
        // districtKey gets the required-parameter call at construction. cursor and limit have no
        // setters in this class and start null.
        this.districtKey = am.a(districtKey, "Required parameter districtKey must be specified.");
    }

    public GetDistrictMemberProfilesRequest withQueryParam(String name, Object value) {
        return (GetDistrictMemberProfilesRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
