package com.zenvirio.api.net;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;
import com.zenvirio.api.response.UserProfile;

public class UpdatePasswordRequest extends UserProfileSqlRequest<UserProfile> {

    final UserProfileSqlRequests service;

    @ac
    private String email;

    @ac
    private String newPassword;

    protected UpdatePasswordRequest(UserProfileSqlRequests service, String email, String newPassword) {
        // This is a PUT with a null body. email and newPassword are kept as fields rather than as
        // content.
        super(service, "PUT", "update_password", null, UserProfile.class);
        this.service = service;
        // Both values get the required-parameter call in this order, so email is handled before
        // newPassword.
        this.email = am.a(email, "Required parameter email must be specified.");
        this.newPassword = am.a(newPassword, "Required parameter newPassword must be specified.");
    }

    public UpdatePasswordRequest withQueryParam(String name, Object value) {
        return (UpdatePasswordRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
