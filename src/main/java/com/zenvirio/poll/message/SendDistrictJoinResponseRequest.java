/*
 * Builds the POST call for sendDistrictJoinResponse on a fixed path. The constructor gives the
 * parent request the path, a null body and Void.class, then checks district key, member email,
 * message and type for null in that order and keeps them in @Key fields.
 */
package com.zenvirio.poll.message;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST request for the method "sendDistrictJoinResponse".
 */
public class SendDistrictJoinResponseRequest extends AddRemoveResultsNoListener<Void> {

    private static final String REST_PATH = "send_district_join_response";

    /**
     * All parameters are required.
     */
    protected SendDistrictJoinResponseRequest(MessageEndpointRequests client, Long districtKey, String memberEmail, String message, String notificationType) {
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = Preconditions.checkNotNull(districtKey, "Required parameter districtKey must be specified.");
        this.memberEmail = Preconditions.checkNotNull(memberEmail, "Required parameter memberEmail must be specified.");
        this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
        this.notificationType = Preconditions.checkNotNull(notificationType, "Required parameter notificationType must be specified.");
    }

    @Key private Long districtKey;

    @Key private String memberEmail;

    @Key private String message;

    @Key private String notificationType;

    /**
     * Narrows the return type so a chained set call stays on this request; the cast depends on the
     * parent set returning this.
     */
    @Override
    public SendDistrictJoinResponseRequest set(String parameterName, Object value) {
        return (SendDistrictJoinResponseRequest) super.set(parameterName, value);
    }
}
