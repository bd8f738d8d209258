/*
 * Builds the POST call for sendDistrictJoinNotification on a fixed path. The constructor forwards
 * the path, a null body and Void.class to the parent request, then stores the district key,
 * message, new member's email and type after checking each is non-null; a null throws
 * NullPointerException before any later argument is checked.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST request for the method "sendDistrictJoinNotification".
 */
public class SendDistrictJoinNotificationRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_district_join_notification";

    /**
     * All parameters are required.
     */
    protected SendDistrictJoinNotificationRequest(MessageEndpointRequests client, Long districtKey, String message, String newMemberEmail,
            String notificationType) {
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.newMemberEmail = Preconditions.checkNotNull(newMemberEmail, "Required parameter newMemberEmail must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
    }

    @Key private Long districtKey;

    @Key private String message;

    @Key private String newMemberEmail;

    @Key private String notificationType;

    /**
     * The cast holds only if the parent set returns this same object; the override lets chained
     * calls keep this type.
     */
    @Override
    public SendDistrictJoinNotificationRequest set(String parameterName, Object value) {
        return (SendDistrictJoinNotificationRequest) super.set(parameterName, value);
    }
}
