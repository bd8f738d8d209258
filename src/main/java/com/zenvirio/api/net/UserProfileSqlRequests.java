/*
 * Acts as the service object for the user profile endpoints: each public method builds one typed
 * request bound to this service, passes it through initialize(), and returns it unsent for the
 * caller to adjust and execute. Instances come from UserProfileSqlClient.build(), and the static
 * library version check runs before any of them exists. The request constructors check required
 * arguments, so a null there throws before initialize() runs.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Preconditions;
import com.zenvirio.api.response.UserProfile;

public class UserProfileSqlRequests extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {
    static {
        // The check runs once, when the class loads, so it happens before any instance exists. It
        // passes only when MAJOR_VERSION is 1 and MINOR_VERSION is at least 15: (1, 15) and (1, 20) pass, while
        // (1, 14) and (2, 0) fail.
        Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15, "You are currently running with version %s of google-api-client. " + "You need at least version 1.15 of google-api-client to run version " + "1.18.0-rc of the userprofilesqlendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    /**
     * The constructor is package-private. UserProfileSqlClient.build() builds instances and passes
     * itself in.
     */
    UserProfileSqlRequests(UserProfileSqlClient client) {
        // The base class takes its transport, URLs and initializers from the builder.
        super(client);
    }

    /**
     * The throws clause comes from initialize(), which can throw IOException; the request
     * constructor's null check on email throws NullPointerException instead.
     */
    public DeactivateAccountRequest deactivateAccount(String email) throws java.io.IOException {
        DeactivateAccountRequest result = new DeactivateAccountRequest(this, email);
        // Every factory passes the new request to initialize() before returning it, so that step always
        // comes before the caller sets optional fields.
        this.initialize(result);
        return result;
    }

    public GetDistrictMemberProfilesRequest getDistrictMemberProfiles(Long districtKey) throws java.io.IOException {
        GetDistrictMemberProfilesRequest result = new GetDistrictMemberProfilesRequest(this, districtKey);
        this.initialize(result);
        return result;
    }

    /**
     * Takes no arguments: userEmail and limit are left for the returned request's setters.
     */
    public GetUserProfileByEmailRequest getUserProfileByEmail() throws java.io.IOException {
        GetUserProfileByEmailRequest result = new GetUserProfileByEmailRequest(this);
        this.initialize(result);
        return result;
    }

    public InsertUserProfileRequest insertUserProfile(UserProfile content) throws java.io.IOException {
        InsertUserProfileRequest result = new InsertUserProfileRequest(this, content);
        this.initialize(result);
        return result;
    }

    /**
     * Arguments go straight to the request constructor, which rejects nulls; for example,
     * listMostActiveUsers(0, 20) builds a request whose query fields are currentPage=0 and
     * limit=20.
     */
    public ListMostActiveUsersRequest listMostActiveUsers(Integer currentPage, Integer limit) throws java.io.IOException {
        ListMostActiveUsersRequest result = new ListMostActiveUsersRequest(this, currentPage, limit);
        this.initialize(result);
        return result;
    }

    public ListMostRecentUsersRequest listMostRecentUsers(Integer currentPage, Integer limit) throws java.io.IOException {
        ListMostRecentUsersRequest result = new ListMostRecentUsersRequest(this, currentPage, limit);
        this.initialize(result);
        return result;
    }

    public SearchUsersRequest searchUsers() throws java.io.IOException {
        SearchUsersRequest result = new SearchUsersRequest(this);
        this.initialize(result);
        return result;
    }

    public UpdatePasswordRequest updatePassword(String email, String newPassword) throws java.io.IOException {
        UpdatePasswordRequest result = new UpdatePasswordRequest(this, email, newPassword);
        this.initialize(result);
        return result;
    }

    public UpdateUserProfileRequest updateUserProfile(UserProfile content) throws java.io.IOException {
        UpdateUserProfileRequest result = new UpdateUserProfileRequest(this, content);
        this.initialize(result);
        return result;
    }

    /**
     * toRemoveId travels as a query field, while content becomes the PUT body.
     */
    public UpdateUserProfilePictureRequest updateUserProfilePicture(Long toRemoveId, UserProfile content) throws java.io.IOException {
        UpdateUserProfilePictureRequest result = new UpdateUserProfilePictureRequest(this, toRemoveId, content);
        this.initialize(result);
        return result;
    }

    @Override
    protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
        // The base step applies the GoogleClientRequestInitializer set on the builder, if there is
        // one, so settings configured there reach every request the factories above return.
        super.initialize(httpClientRequest);
    }
}
