package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

/**
 * POST request for the method "sendDirectedMessage".
 */
public class SendDirectedMessageRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * Each brace placeholder names one of the four fields below; renaming a field means renaming
     * its placeholder too.
     */
    private static final String REST_PATH = "sendDirectedMessage/{message}/{registrationId}/{notificationType}/{messageLoad}";

    /**
     * All parameters are required.
     */
    protected SendDirectedMessageRequest(MessageEndpointRequests client, String message, String registrationId, String notificationType, Long messageLoad) {
        // The result type is Void here, unlike sendPasswordReminder, which expects UserProfile.
        super(client, "POST", REST_PATH, null, Void.class);
        this.message = am.a(message, "Required parameter message must be specified.");
        this.registrationId = am.a(registrationId, "Required parameter registrationId must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
        this.messageLoad = am.a(messageLoad, "Required parameter messageLoad must be specified.");
    }

    @ac private String message;

    @ac private String registrationId;

    @ac private String notificationType;

    @ac private Long messageLoad;

    /**
     * Narrows the return type for chaining; the cast holds only if super.set returns this request.
     */
    @Override
    public SendDirectedMessageRequest set(String parameterName, Object value) {
        return (SendDirectedMessageRequest) super.set(parameterName, value);
    }
}
