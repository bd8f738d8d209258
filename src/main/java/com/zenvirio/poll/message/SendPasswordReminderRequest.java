/*
 * Builds the POST call for sendPasswordReminder on a fixed path, with one required e-mail value
 * and a UserProfile response type instead of Void.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.polldata.user.UserProfile;

/**
 * POST request for the method "sendPasswordReminder".
 */
public class SendPasswordReminderRequest extends AddRemoveResultsNoListener<UserProfile> {

    private static final String REST_PATH = "send_password_reminder";

    /**
     * The e-mail parameter is required.
     */
    protected SendPasswordReminderRequest(MessageEndpointRequests client, String email) {
        // UserProfile.class is the type the parent request is given for the response; this is the
        // only request here not given Void.class.
        super(client, "POST", REST_PATH, null, UserProfile.class);
        this.email = Preconditions.checkNotNull(email, "Required parameter email must be specified.");
    }

    @Key private String email;

    @Override
    public SendPasswordReminderRequest set(String parameterName, Object value) {
        return (SendPasswordReminderRequest) super.set(parameterName, value);
    }
}
