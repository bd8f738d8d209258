/*
 * Builds a POST call to the deactivateAccount endpoint that sends the required email and expects a
 * UserProfile back. UserProfileSqlRequests.deactivateAccount constructs it and runs initialize()
 * on it before handing it out, and the typed setters keep chained calls returning this class.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.api.response.UserProfile;

public class DeactivateAccountRequest extends UserProfileSqlRequest<UserProfile> {

    final UserProfileSqlRequests service;

    @Key
    private String email;

    protected DeactivateAccountRequest(UserProfileSqlRequests service, String email) {
        super(service, "POST", "deactivateAccount", null, UserProfile.class);
        this.service = service;
        this.email = Preconditions.checkNotNull(email, "Required parameter email must be specified.");
    }

    public DeactivateAccountRequest withQueryParam(String name, Object value) {
        return (DeactivateAccountRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
