package com.zenvirio.recruits.api;

import com.google.a.a.g.am;
import com.zenvirio.api.recruits.model.Recruit;

/**
 * Service definition for RecruitsApi (v1).
 */
public class RecruitsApi extends com.google.a.a.c.d.a.a_2 {

    // Fails early when the bundled google-api-client is older than 1.15.
    static {
        // Runs once, when the class is first loaded, before any instance exists. The condition
        // needs major version exactly 1 and minor at least 15, so 1.14 fails and so would a 2.x
        // client.
        am.b(com.google.a.a.c.a_2.a == 1 && com.google.a.a.c.a_2.b >= 15,
                "You are currently running with version %s of google-api-client. " +
                "You need at least version 1.15 of google-api-client to run version " +
                "1.18.0-rc of the recruitsendpoint library.", com.google.a.a.c.a_2.d);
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
    public RecruitInsertRequest insert(Recruit content) {
        RecruitInsertRequest result = new RecruitInsertRequest(this, content);
        // The new request goes through a(...) before it is returned, so every request from insert
        // has already passed that step.
        a(result);
        return result;
    }

    @Override
    protected void a(com.google.a.a.c.d.c<?> httpClientRequest) {
        super.a(httpClientRequest);
    }
}
