package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

/**
 * POST request for the method "sendPollNotificationForDistrictMembers".
 */
public class SendPollNotificationForDistrictRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * This is the snake-case form of sendPollNotificationForDistrictMembers, the factory name, not
     * of this class's shorter name.
     */
    private static final String REST_PATH = "send_poll_notification_for_district_members";

    /**
     * All parameters are required.
     */
    protected SendPollNotificationForDistrictRequest(MessageEndpointRequests client, Long districtKey, String message, String notificationType) {
        // The result type is Void; the fields are filled after the super call, since Java requires
        // that call first.
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = am.a(districtKey, "Required parameter districtKey must be specified.");
        this.message = am.a(message, "Required parameter message must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
    }

    @ac private Long districtKey;

    @ac private String message;

    @ac private String notificationType;

    /**
     * A covariant override for chaining; the cast holds only if super.set returns this object.
     */
    @Override
    public SendPollNotificationForDistrictRequest set(String parameterName, Object value) {
        return (SendPollNotificationForDistrictRequest) super.set(parameterName, value);
    }
}
