/*
 * Builds the POST call for sendDirectedMessage, whose four required values all sit in the path
 * template. The constructor passes the template, a null body and Void.class to the parent request,
 * then rejects each null argument in turn and keeps the values in @Key fields; set is narrowed so
 * chained calls keep this type.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST request for the method "sendDirectedMessage".
 */
public class SendDirectedMessageRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "sendDirectedMessage/{message}/{registrationId}/{notificationType}/{messageLoad}";

    /**
     * All parameters are required.
     */
    protected SendDirectedMessageRequest(MessageEndpointRequests client, String message, String registrationId, String notificationType, Long messageLoad) {
        super(client, "POST", REST_PATH, null, Void.class);
        // A null argument throws NullPointerException with the given text, and the first null in
        // this order wins, e.g. a null message and a null messageLoad report only message.
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.registrationId = Preconditions.checkNotNull(registrationId, "Required parameter registrationId must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
        this.messageLoad = Preconditions.checkNotNull(messageLoad, "Required parameter messageLoad must be specified.");
    }

    @Key private String message;

    @Key private String registrationId;

    @Key private String notificationType;

    @Key private Long messageLoad;

    @Override
    public SendDirectedMessageRequest set(String parameterName, Object value) {
        return (SendDirectedMessageRequest) super.set(parameterName, value);
    }
}
