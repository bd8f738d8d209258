package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

import java.util.List;

/**
 * POST request for the method "sendDistrictInviteNotifications".
 */
public class SendDistrictInviteNotificationsRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * Unlike the sendDirectedMessage path, this one has no placeholders and names none of the
     * fields below.
     */
    private static final String REST_PATH = "send_district_invite_notifications";

    /**
     * All parameters are required.
     */
    protected SendDistrictInviteNotificationsRequest(MessageEndpointRequests client, Long districtKey, String message, String notificationType,
            List recipients) {
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = am.a(districtKey, "Required parameter districtKey must be specified.");
        this.message = am.a(message, "Required parameter message must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
        // recipients arrives as a raw List and is stored in a List<String> field unchecked, so
        // element types are not verified here.
        this.recipients = am.a(recipients, "Required parameter recipients must be specified.");
    }

    @ac private Long districtKey;

    @ac private String message;

    @ac private String notificationType;

    @ac private List<String> recipients;

    /**
     * Narrows the return type for chaining; the cast holds only if super.set returns this object.
     */
    @Override
    public SendDistrictInviteNotificationsRequest set(String parameterName, Object value) {
        return (SendDistrictInviteNotificationsRequest) super.set(parameterName, value);
    }
}
