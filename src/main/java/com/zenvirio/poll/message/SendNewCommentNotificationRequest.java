/*
 * Builds the POST call for sendNewCommentNotificationToAll on a fixed path. The constructor passes
 * the path, a null body and Void.class to the parent request, then keeps message, messageLoad,
 * type and recipient list after checking each for null.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.util.List;

/**
 * POST request for the method "sendNewCommentNotificationToAll".
 */
public class SendNewCommentNotificationRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_new_comment_notification_to_all";

    /**
     * All parameters are required.
     */
    protected SendNewCommentNotificationRequest(MessageEndpointRequests client, String message, Long messageLoad, String notificationType,
            List recipients) {
        super(client, "POST", REST_PATH, null, Void.class);
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        // messageLoad is a boxed Long, so zero passes the check while null throws
        // NullPointerException.
        this.messageLoad = Preconditions.checkNotNull(messageLoad, "Required parameter messageLoad must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
        // An empty recipient list is accepted; only a null list is rejected.
        this.recipients = Preconditions.checkNotNull(recipients, "Required parameter recipients must be specified.");
    }

    @Key private String message;

    @Key private Long messageLoad;

    @Key private String notificationType;

    @Key private List<String> recipients;

    @Override
    public SendNewCommentNotificationRequest set(String parameterName, Object value) {
        return (SendNewCommentNotificationRequest) super.set(parameterName, value);
    }
}
