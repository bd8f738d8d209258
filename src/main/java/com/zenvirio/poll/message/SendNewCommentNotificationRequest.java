package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

import java.util.List;

/**
 * POST request for the method "sendNewCommentNotificationToAll".
 */
public class SendNewCommentNotificationRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * This is the snake-case form of the factory name sendNewCommentNotificationToAll, with no
     * placeholders.
     */
    private static final String REST_PATH = "send_new_comment_notification_to_all";

    /**
     * All parameters are required.
     */
    protected SendNewCommentNotificationRequest(MessageEndpointRequests client, String message, Long messageLoad, String notificationType,
            List recipients) {
        super(client, "POST", REST_PATH, null, Void.class);
        this.message = am.a(message, "Required parameter message must be specified.");
        this.messageLoad = am.a(messageLoad, "Required parameter messageLoad must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
        // recipients is a raw List stored into a List<String> field, so element types are not
        // checked at this point.
        this.recipients = am.a(recipients, "Required parameter recipients must be specified.");
    }

    @ac private String message;

    @ac private Long messageLoad;

    @ac private String notificationType;

    @ac private List<String> recipients;

    /**
     * A covariant override for chaining; the cast holds only if super.set returns this object.
     */
    @Override
    public SendNewCommentNotificationRequest set(String parameterName, Object value) {
        return (SendNewCommentNotificationRequest) super.set(parameterName, value);
    }
}
