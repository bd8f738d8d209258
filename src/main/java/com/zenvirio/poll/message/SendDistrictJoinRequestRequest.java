package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

/**
 * POST request for the method "sendDistrictJoinRequest".
 */
public class SendDistrictJoinRequestRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * This is a fixed path with no placeholders; districtKey, message and notificationType are not
     * part of it.
     */
    private static final String REST_PATH = "send_district_join_request";

    /**
     * All parameters are required.
     */
    protected SendDistrictJoinRequestRequest(MessageEndpointRequests client, Long districtKey, String message, String notificationType) {
        // The result type is Void, as for every request here except sendPasswordReminder.
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = am.a(districtKey, "Required parameter districtKey must be specified.");
        this.message = am.a(message, "Required parameter message must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
    }

    @ac private Long districtKey;

    @ac private String message;

    @ac private String notificationType;

    /**
     * A covariant override for chaining; the cast holds only while super.set returns this object.
     */
    @Override
    public SendDistrictJoinRequestRequest set(String parameterName, Object value) {
        return (SendDistrictJoinRequestRequest) super.set(parameterName, value);
    }
}
