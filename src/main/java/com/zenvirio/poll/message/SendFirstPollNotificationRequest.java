package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

/**
 * POST request for the method "sendFirstPollNotificationToAll".
 */
public class SendFirstPollNotificationRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * This is the snake-case form of sendFirstPollNotificationToAll, the factory's name, not of
     * this class's shorter name; it has no placeholders.
     */
    private static final String REST_PATH = "send_first_poll_notification_to_all";

    /**
     * All parameters are required.
     */
    protected SendFirstPollNotificationRequest(MessageEndpointRequests client, String message, String notificationTitle, String notificationType,
            String senderEmail) {
        // All four values are Strings, so this order must match the factory's, since a swap would
        // still compile.
        super(client, "POST", REST_PATH, null, Void.class);
        this.message = am.a(message, "Required parameter message must be specified.");
        this.notificationTitle = am.a(notificationTitle, "Required parameter notificationTitle must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
        this.senderEmail = am.a(senderEmail, "Required parameter senderEmail must be specified.");
    }

    @ac private String message;

    @ac private String notificationTitle;

    @ac private String notificationType;

    @ac private String senderEmail;

    /**
     * A covariant override for chaining; the cast holds only if super.set returns this object.
     */
    @Override
    public SendFirstPollNotificationRequest set(String parameterName, Object value) {
        return (SendFirstPollNotificationRequest) super.set(parameterName, value);
    }
}
