package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;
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
        // This is the only request here whose result type is UserProfile; the rest use Void.
        super(client, "POST", REST_PATH, null, UserProfile.class);
        this.email = am.a(email, "Required parameter email must be specified.");
    }

    @ac private String email;

    /**
     * The cast holds only if super.set returns this object.
     */
    @Override
    public SendPasswordReminderRequest set(String parameterName, Object value) {
        return (SendPasswordReminderRequest) super.set(parameterName, value);
    }
}
