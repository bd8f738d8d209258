/*
 * Describes a GET call to get_user_profile_sql_by_email that returns a ProfilePage. Nothing is
 * required at construction: the caller fills userEmail and limit through the chained setters after
 * UserProfileSqlRequests.getUserProfileByEmail returns, and can set cursor only through
 * withQueryParam.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.zenvirio.api.response.ProfilePage;

public class GetUserProfileByEmailRequest extends UserProfileSqlRequest<ProfilePage> {

    final UserProfileSqlRequests service;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    @Key
    private String userEmail;

    /**
     * No argument is checked here, so a request sent before setUserEmail has a null userEmail.
     */
    protected GetUserProfileByEmailRequest(UserProfileSqlRequests service) {
        super(service, "GET", "get_user_profile_sql_by_email", null, ProfilePage.class);
        this.service = service;
    }

    public GetUserProfileByEmailRequest setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public GetUserProfileByEmailRequest setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    public GetUserProfileByEmailRequest withQueryParam(String name, Object value) {
        return (GetUserProfileByEmailRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
