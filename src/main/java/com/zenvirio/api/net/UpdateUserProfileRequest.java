/*
 * Sends the given UserProfile as the body of a PUT to userprofilesql and parses the returned
 * UserProfile. InsertUserProfileRequest targets the same path with POST, so the method string is
 * what separates the two.
 */
package com.zenvirio.api.net;

import com.zenvirio.api.response.UserProfile;

public class UpdateUserProfileRequest extends UserProfileSqlRequest<UserProfile> {

    final UserProfileSqlRequests service;

    protected UpdateUserProfileRequest(UserProfileSqlRequests service, UserProfile content) {
        super(service, "PUT", "userprofilesql", content, UserProfile.class);
        this.service = service;
    }

    public UpdateUserProfileRequest withQueryParam(String name, Object value) {
        return (UpdateUserProfileRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
