package com.zenvirio.api.net;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;
import com.zenvirio.api.response.UserProfile;

public class UpdateUserProfilePictureRequest extends UserProfileSqlRequest<UserProfile> {

    final UserProfileSqlRequests service;

    @ac
    private Long toRemoveId;

    protected UpdateUserProfilePictureRequest(UserProfileSqlRequests service, Long toRemoveId, UserProfile content) {
        // This is a PUT to its own path with the profile as the body.
        super(service, "PUT", "update_user_profile_picture_sql", content, UserProfile.class);
        this.service = service;
        // toRemoveId gets the required-parameter call at construction, but content gets none.
        this.toRemoveId = am.a(toRemoveId, "Required parameter toRemoveId must be specified.");
    }

    public UpdateUserProfilePictureRequest withQueryParam(String name, Object value) {
        return (UpdateUserProfilePictureRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
