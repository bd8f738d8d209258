/*
 * Builds the POST call for sendDistrictInviteNotifications on a fixed path with no placeholders.
 * The constructor passes the path, a null body and Void.class to the parent request, then requires
 * a district key, message, notification type and recipient list, keeping them in @Key fields; set
 * is narrowed for chained calls.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.util.List;

/**
 * POST request for the method "sendDistrictInviteNotifications".
 */
public class SendDistrictInviteNotificationsRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_district_invite_notifications";

    /**
     * All parameters are required.
     */
    protected SendDistrictInviteNotificationsRequest(MessageEndpointRequests client, Long districtKey, String message, String notificationType,
            List recipients) {
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
        // Only the list reference is checked, so an empty list passes and its elements are not
        // inspected here.
        this.recipients = Preconditions.checkNotNull(recipients, "Required parameter recipients must be specified.");
    }

    @Key private Long districtKey;

    @Key private String message;

    @Key private String notificationType;

    @Key private List<String> recipients;

    @Override
    public SendDistrictInviteNotificationsRequest set(String parameterName, Object value) {
        return (SendDistrictInviteNotificationsRequest) super.set(parameterName, value);
    }
}
