package com.zenvirio.api.net;

import com.google.a.a.g.am;
import com.zenvirio.api.response.UserProfile;

public class UserProfileSqlRequests extends com.google.a.a.c.d.a.a_2 {
    static {
        // The check runs once, when the class loads, so it happens before any instance exists. It
        // passes only when a_2.a is 1 and a_2.b is at least 15: (1, 15) and (1, 20) pass, while
        // (1, 14) and (2, 0) fail.
        am.b(com.google.a.a.c.a_2.a.intValue() == 1 && com.google.a.a.c.a_2.b.intValue() >= 15, "You are currently running with version %s of google-api-client. " + "You need at least version 1.15 of google-api-client to run version " + "1.18.0-rc of the userprofilesqlendpoint library.", com.google.a.a.c.a_2.d);
    }

    /**
     * The constructor is package-private. UserProfileSqlClient.b() builds instances and passes
     * itself in.
     */
    UserProfileSqlRequests(UserProfileSqlClient client) {
        super(client);
    }

    public DeactivateAccountRequest deactivateAccount(String email) {
        DeactivateAccountRequest result = new DeactivateAccountRequest(this, email);
        // Every factory passes the new request to a() before returning it, so that step always
        // comes before the caller sets optional fields.
        this.a(result);
        return result;
    }

    public GetDistrictMemberProfilesRequest getDistrictMemberProfiles(Long districtKey) {
        GetDistrictMemberProfilesRequest result = new GetDistrictMemberProfilesRequest(this, districtKey);
        this.a(result);
        return result;
    }

    /**
     * Nothing is required here. userEmail and limit start null until the caller sets them on the
     * returned request.
     */
    public GetUserProfileByEmailRequest getUserProfileByEmail() {
        GetUserProfileByEmailRequest result = new GetUserProfileByEmailRequest(this);
        this.a(result);
        return result;
    }

    public InsertUserProfileRequest insertUserProfile(UserProfile content) {
        InsertUserProfileRequest result = new InsertUserProfileRequest(this, content);
        this.a(result);
        return result;
    }

    public ListMostActiveUsersRequest listMostActiveUsers(Integer currentPage, Integer limit) {
        ListMostActiveUsersRequest result = new ListMostActiveUsersRequest(this, currentPage, limit);
        this.a(result);
        return result;
    }

    public ListMostRecentUsersRequest listMostRecentUsers(Integer currentPage, Integer limit) {
        ListMostRecentUsersRequest result = new ListMostRecentUsersRequest(this, currentPage, limit);
        this.a(result);
        return result;
    }

    /**
     * searchTerm and limit start null and are set through the returned request's setters.
     */
    public SearchUsersRequest searchUsers() {
        SearchUsersRequest result = new SearchUsersRequest(this);
        this.a(result);
        return result;
    }

    public UpdatePasswordRequest updatePassword(String email, String newPassword) {
        UpdatePasswordRequest result = new UpdatePasswordRequest(this, email, newPassword);
        this.a(result);
        return result;
    }

    public UpdateUserProfileRequest updateUserProfile(UserProfile content) {
        UpdateUserProfileRequest result = new UpdateUserProfileRequest(this, content);
        this.a(result);
        return result;
    }

    public UpdateUserProfilePictureRequest updateUserProfilePicture(Long toRemoveId, UserProfile content) {
        // Only toRemoveId gets a required-parameter call in the request constructor. content gets
        // none.
        UpdateUserProfilePictureRequest result = new UpdateUserProfilePictureRequest(this, toRemoveId, content);
        this.a(result);
        return result;
    }

    @Override
    protected void a(com.google.a.a.c.d.c<?> httpClientRequest) {
        // The override only delegates, so every factory still reaches the superclass through this
        // one method.
        super.a(httpClientRequest);
    }
}
