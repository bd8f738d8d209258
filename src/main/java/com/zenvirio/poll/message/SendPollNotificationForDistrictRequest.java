/*
 * Builds the POST call for sendPollNotificationForDistrictMembers on a fixed path, with district
 * key, message and notification type as required @Key values and Void.class as the response type;
 * set is narrowed for chaining.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST request for the method "sendPollNotificationForDistrictMembers".
 */
public class SendPollNotificationForDistrictRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_poll_notification_for_district_members";

    /**
     * All parameters are required.
     */
    protected SendPollNotificationForDistrictRequest(MessageEndpointRequests client, Long districtKey, String message, String notificationType) {
        super(client, "POST", REST_PATH, null, Void.class);
        // A null argument throws NullPointerException with the quoted text before the object is
        // usable; the checks stop at the first null, starting with the key.
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
    }

    @Key private Long districtKey;

    @Key private String message;

    @Key private String notificationType;

    @Override
    public SendPollNotificationForDistrictRequest set(String parameterName, Object value) {
        return (SendPollNotificationForDistrictRequest) super.set(parameterName, value);
    }
}
