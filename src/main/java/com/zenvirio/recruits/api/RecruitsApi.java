package com.zenvirio.recruits.api;

import com.google.api.client.util.Preconditions;
import com.zenvirio.user.UserProfile;

/**
 * Service definition for RecruitsApi (v1).
 */
public class RecruitsApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

    // Fails early when the bundled google-api-client is older than 1.15.
    static {
        // Runs once, when the class is first loaded, before any instance exists. The condition
        // needs major version exactly 1 and minor at least 15, so 1.14 fails and so would a 2.x
        // client.
        Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
                "You are currently running with version %s of google-api-client. " +
                "You need at least version 1.15 of google-api-client to run version " +
                "1.18.0-rc of the recruitsendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    RecruitsApi(RecruitsApiBuilder builder) {
        super(builder);
    }

    /**
     * Creates and initializes a POST request to "recruits".
     *
     * @param content the recruit to send
     * @return the request
     */
    public RecruitInsertRequest insert(UserProfile content) throws java.io.IOException {
        RecruitInsertRequest result = new RecruitInsertRequest(this, content);
        // The new request goes through initialize(...) before it is returned, so every request from insert
        // has already passed that step.
        initialize(result);
        return result;
    }

    @Override
    protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
        super.initialize(httpClientRequest);
    }
}
