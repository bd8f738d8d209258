/*
 * Builds the POST call for sendPollNotificationForFollowers on a fixed path. The constructor
 * passes the path, a null body and Void.class to the parent request, then keeps the followed
 * e-mail, message, messageLoad and type after a null check on each, in that order.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST request for the method "sendPollNotificationForFollowers".
 */
public class SendPollNotificationForFollowersRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_poll_notification_for_followers";

    /**
     * All parameters are required.
     */
    protected SendPollNotificationForFollowersRequest(MessageEndpointRequests client, String followedEmail, String message, Long messageLoad,
            String notificationType) {
        super(client, "POST", REST_PATH, null, Void.class);
        this.followedEmail = Preconditions.checkNotNull(followedEmail, "Required parameter followedEmail must be specified.");
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.messageLoad = Preconditions.checkNotNull(messageLoad, "Required parameter messageLoad must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
    }

    @Key private String followedEmail;

    @Key private String message;

    @Key private Long messageLoad;

    @Key private String notificationType;

    @Override
    public SendPollNotificationForFollowersRequest set(String parameterName, Object value) {
        return (SendPollNotificationForFollowersRequest) super.set(parameterName, value);
    }
}
