package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

/**
 * POST request for the method "sendDistrictJoinNotification".
 */
public class SendDistrictJoinNotificationRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * This is a fixed path with no placeholders, and none of the four fields appears in it.
     */
    private static final String REST_PATH = "send_district_join_notification";

    /**
     * All parameters are required.
     */
    protected SendDistrictJoinNotificationRequest(MessageEndpointRequests client, Long districtKey, String message, String newMemberEmail,
            String notificationType) {
        // Each value goes through am.a with its own message, in parameter order.
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = am.a(districtKey, "Required parameter districtKey must be specified.");
        this.message = am.a(message, "Required parameter message must be specified.");
        this.newMemberEmail = am.a(newMemberEmail, "Required parameter newMemberEmail must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
    }

    @ac private Long districtKey;

    @ac private String message;

    @ac private String newMemberEmail;

    @ac private String notificationType;

    /**
     * Narrows the return type so chained set calls keep this class; the cast needs super.set to
     * return this object.
     */
    @Override
    public SendDistrictJoinNotificationRequest set(String parameterName, Object value) {
        return (SendDistrictJoinNotificationRequest) super.set(parameterName, value);
    }
}
