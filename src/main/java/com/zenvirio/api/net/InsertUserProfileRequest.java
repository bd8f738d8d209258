/*
 * Wraps a POST to userprofilesql whose body is the given UserProfile and whose reply is parsed as
 * a UserProfile. UpdateUserProfileRequest uses the same path, and only the HTTP method (POST here,
 * PUT there) tells the two apart.
 */
package com.zenvirio.api.net;

import com.zenvirio.api.response.UserProfile;

public class InsertUserProfileRequest extends UserProfileSqlRequest<UserProfile> {

    final UserProfileSqlRequests service;

    protected InsertUserProfileRequest(UserProfileSqlRequests service, UserProfile content) {
        super(service, "POST", "userprofilesql", content, UserProfile.class);
        this.service = service;
    }

    public InsertUserProfileRequest withQueryParam(String name, Object value) {
        return (InsertUserProfileRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
