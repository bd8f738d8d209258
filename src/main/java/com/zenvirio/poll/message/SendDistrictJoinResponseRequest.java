package com.zenvirio.poll.message;

import com.google.a.a.g.ac;
import com.google.a.a.g.am;

/**
 * POST request for the method "sendDistrictJoinResponse".
 */
public class SendDistrictJoinResponseRequest extends AddRemoveResultsNoListener<Void> {

    /**
     * The path has no placeholders, so memberEmail and the other fields do not appear in it.
     */
    private static final String REST_PATH = "send_district_join_response";

    /**
     * All parameters are required.
     */
    protected SendDistrictJoinResponseRequest(MessageEndpointRequests client, Long districtKey, String memberEmail, String message, String notificationType) {
        // The result type is Void, and the fourth argument is null, as in every other request of
        // this endpoint.
        super(client, "POST", REST_PATH, null, Void.class);
        this.districtKey = am.a(districtKey, "Required parameter districtKey must be specified.");
        this.memberEmail = am.a(memberEmail, "Required parameter memberEmail must be specified.");
        this.message = am.a(message, "Required parameter message must be specified.");
        this.notificationType = am.a(notificationType, "Required parameter notificationType must be specified.");
    }

    @ac private Long districtKey;

    @ac private String memberEmail;

    @ac private String message;

    @ac private String notificationType;

    /**
     * A covariant override for chaining; the cast holds only if super.set returns this object.
     */
    @Override
    public SendDistrictJoinResponseRequest set(String parameterName, Object value) {
        return (SendDistrictJoinResponseRequest) super.set(parameterName, value);
    }
}
