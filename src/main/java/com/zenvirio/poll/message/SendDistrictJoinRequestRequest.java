/*
 * Builds the POST call for sendDistrictJoinRequest on a fixed path, with district key, message and
 * notification type as required @Key values and Void.class as the response type.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST request for the method "sendDistrictJoinRequest".
 */
public class SendDistrictJoinRequestRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_district_join_request";

    /**
     * All parameters are required.
     */
    protected SendDistrictJoinRequestRequest(MessageEndpointRequests client, Long districtKey, String message, String notificationType) {
        super(client, "POST", REST_PATH, null, Void.class);
        // Each check returns its argument, so a non-null value is stored as is, while a null one
        // throws NullPointerException naming the parameter, e.g. a null districtKey stops
        // construction here.
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
    }

    @Key private Long districtKey;

    @Key private String message;

    @Key private String notificationType;

    @Override
    public SendDistrictJoinRequestRequest set(String parameterName, Object value) {
        return (SendDistrictJoinRequestRequest) super.set(parameterName, value);
    }
}
