package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

/**
 * POST request for the method "sendPollNotificationForFollowers".
 */
public class SendPollNotificationForFollowersRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * This is the snake-case form of the factory name; it has no placeholders, so followedEmail
     * does not appear in the path.
     */
    private static final String REST_PATH = "send_poll_notification_for_followers";

    /**
     * All parameters are required.
     */
    protected SendPollNotificationForFollowersRequest(MessageEndpointRequests client, String followedEmail, String message, Long messageLoad,
            String notificationType) {
        // There are three Strings and a Long; this order must match the factory's, since swapping
        // message and notificationType would still compile.
        super(client, "POST", REST_PATH, null, Void.class);
        this.followedEmail = am.a(followedEmail, "Required parameter followedEmail must be specified.");
        this.message = am.a(message, "Required parameter message must be specified.");
        this.messageLoad = am.a(messageLoad, "Required parameter messageLoad must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
    }

    @ac private String followedEmail;

    @ac private String message;

    @ac private Long messageLoad;

    @ac private String notificationType;

    /**
     * A covariant override for chaining; the cast holds only if super.set returns this object.
     */
    @Override
    public SendPollNotificationForFollowersRequest set(String parameterName, Object value) {
        return (SendPollNotificationForFollowersRequest) super.set(parameterName, value);
    }
}
