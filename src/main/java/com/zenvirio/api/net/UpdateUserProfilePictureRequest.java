/*
 * Builds a PUT to update_user_profile_picture_sql that sends a UserProfile as the body plus a
 * required toRemoveId query field, and parses the reply as a UserProfile. The content argument is
 * handed to the base request as given.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.api.response.UserProfile;

public class UpdateUserProfilePictureRequest extends UserProfileSqlRequest<UserProfile> {

    final UserProfileSqlRequests service;

    @Key
    private Long toRemoveId;

    protected UpdateUserProfilePictureRequest(UserProfileSqlRequests service, Long toRemoveId, UserProfile content) {
        super(service, "PUT", "update_user_profile_picture_sql", content, UserProfile.class);
        this.service = service;
        this.toRemoveId = Preconditions.checkNotNull(toRemoveId, "Required parameter toRemoveId must be specified.");
    }

    public UpdateUserProfilePictureRequest withQueryParam(String name, Object value) {
        return (UpdateUserProfilePictureRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
