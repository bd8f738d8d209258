/*
 * Builds a PUT to update_password that carries email and newPassword as query fields with no body,
 * and reads a UserProfile from the reply. Both values are checked for null in the constructor,
 * email first, so UserProfileSqlRequests.updatePassword fails before initialize() if either is
 * missing.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.api.response.UserProfile;

public class UpdatePasswordRequest extends UserProfileSqlRequest<UserProfile> {

    final UserProfileSqlRequests service;

    @Key
    private String email;

    @Key
    private String newPassword;

    protected UpdatePasswordRequest(UserProfileSqlRequests service, String email, String newPassword) {
        super(service, "PUT", "update_password", null, UserProfile.class);
        this.service = service;
        this.email = Preconditions.checkNotNull(email, "Required parameter email must be specified.");
        this.newPassword = Preconditions.checkNotNull(newPassword, "Required parameter newPassword must be specified.");
    }

    public UpdatePasswordRequest withQueryParam(String name, Object value) {
        return (UpdatePasswordRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
