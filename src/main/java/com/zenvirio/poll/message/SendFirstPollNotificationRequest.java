/*
 * Builds the POST call for sendFirstPollNotificationToAll on a fixed path, with no district key or
 * recipient list among its values. The constructor passes the path, a null body and Void.class to
 * the parent request and keeps message, title, type and sender email after a null check on each.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST request for the method "sendFirstPollNotificationToAll".
 */
public class SendFirstPollNotificationRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_first_poll_notification_to_all";

    /**
     * All parameters are required.
     */
    protected SendFirstPollNotificationRequest(MessageEndpointRequests client, String message, String notificationTitle, String notificationType,
            String senderEmail) {
        super(client, "POST", REST_PATH, null, Void.class);
        // The checks follow the parameter order, so if both title and sender email are null, only
        // the title error is thrown.
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.notificationTitle = Preconditions.checkNotNull(notificationTitle, "Required parameter notificationTitle must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
        this.senderEmail = Preconditions.checkNotNull(senderEmail, "Required parameter senderEmail must be specified.");
    }

    @Key private String message;

    @Key private String notificationTitle;

    @Key private String notificationType;

    @Key private String senderEmail;

    @Override
    public SendFirstPollNotificationRequest set(String parameterName, Object value) {
        return (SendFirstPollNotificationRequest) super.set(parameterName, value);
    }
}
