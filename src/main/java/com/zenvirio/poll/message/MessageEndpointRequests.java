package com.zenvirio.poll.message;

import com.google.api.client.util.Preconditions;

import java.util.List;

/**
 * Client for the myMessageEndpoint API. Each method creates a request and initializes it.
 */
public class MessageEndpointRequests extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

    static {
        // fail early when the google-api-client in use is older than 1.15
        Preconditions.checkState(
                com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15,
                "You are currently running with version %s of google-api-client. " + "You need at least version 1.15 of google-api-client to run version "
                        + "1.18.0-rc of the myMessageEndpoint library.",
                com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    /**
     * Package-private, so clients are made by MessageEndpoint.build(), which passes in the builder
     * itself.
     */
    MessageEndpointRequests(MessageEndpoint client) {
        super(client);
    }

    /**
     * Creates a request for the method "sendDirectedMessage".
     *
     * @return the request
     */
    public SendDirectedMessageRequest sendDirectedMessage(String message, String registrationId, String notificationType, Long messageLoad) throws java.io.IOException {
        SendDirectedMessageRequest result = new SendDirectedMessageRequest(this, message, registrationId, notificationType, messageLoad);
        // The request is handed to initialize(...) before the caller sees it; returning result without that
        // call would skip the step every other factory applies.
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendDistrictInviteNotifications".
     *
     * @return the request
     */
    public SendDistrictInviteNotificationsRequest sendDistrictInviteNotifications(Long districtKey, String message, String notificationType,
            List<String> recipients) throws java.io.IOException {
        SendDistrictInviteNotificationsRequest result = new SendDistrictInviteNotificationsRequest(this, districtKey, message, notificationType, recipients);
        // recipients is List<String> here but the constructor takes a raw List, so the element
        // type is enforced only at this call.
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendDistrictJoinNotification".
     *
     * @return the request
     */
    public SendDistrictJoinNotificationRequest sendDistrictJoinNotification(Long districtKey, String message, String newMemberEmail, String notificationType) throws java.io.IOException {
        // Three adjacent String parameters: swapping message, newMemberEmail or notificationType
        // still compiles, so keep the order identical to the constructor's.
        SendDistrictJoinNotificationRequest result = new SendDistrictJoinNotificationRequest(this, districtKey, message, newMemberEmail, notificationType);
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendDistrictJoinRequest".
     *
     * @return the request
     */
    public SendDistrictJoinRequestRequest sendDistrictJoinRequest(Long districtKey, String message, String notificationType) throws java.io.IOException {
        SendDistrictJoinRequestRequest result = new SendDistrictJoinRequestRequest(this, districtKey, message, notificationType);
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendFirstPollNotificationToAll".
     *
     * @return the request
     */
    public SendFirstPollNotificationRequest sendFirstPollNotificationToAll(String message, String notificationTitle, String notificationType, String senderEmail) throws java.io.IOException {
        // All four arguments are Strings, so a wrong argument order would still compile; this call
        // matches the constructor order exactly.
        SendFirstPollNotificationRequest result = new SendFirstPollNotificationRequest(this, message, notificationTitle, notificationType, senderEmail);
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendNewCommentNotificationToAll".
     *
     * @return the request
     */
    public SendNewCommentNotificationRequest sendNewCommentNotificationToAll(String message, Long messageLoad, String notificationType,
            List<String> recipients) throws java.io.IOException {
        SendNewCommentNotificationRequest result = new SendNewCommentNotificationRequest(this, message, messageLoad, notificationType, recipients);
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendPollNotificationForFollowers".
     *
     * @return the request
     */
    public SendPollNotificationForFollowersRequest sendPollNotificationForFollowers(String followedEmail, String message, Long messageLoad,
            String notificationType) throws java.io.IOException {
        SendPollNotificationForFollowersRequest result = new SendPollNotificationForFollowersRequest(this, followedEmail, message, messageLoad, notificationType);
        initialize(result);
        return result;
    }

    /**
     * Every factory method here passes its new request through this override before returning it,
     * so setup added here reaches all requests.
     */
    @Override
    protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
        super.initialize(httpClientRequest);
    }

    /**
     * Creates a request for the method "sendDistrictJoinResponse".
     *
     * @return the request
     */
    public SendDistrictJoinResponseRequest sendDistrictJoinResponse(Long districtKey, String memberEmail, String message, String notificationType) throws java.io.IOException {
        // districtKey comes first, then three Strings in constructor order; a swapped memberEmail
        // and message would still compile.
        SendDistrictJoinResponseRequest result = new SendDistrictJoinResponseRequest(this, districtKey, memberEmail, message, notificationType);
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendPollNotificationForDistrictMembers".
     *
     * @return the request
     */
    public SendPollNotificationForDistrictRequest sendPollNotificationForDistrictMembers(Long districtKey, String message, String notificationType) throws java.io.IOException {
        SendPollNotificationForDistrictRequest result = new SendPollNotificationForDistrictRequest(this, districtKey, message, notificationType);
        initialize(result);
        return result;
    }

    /**
     * Creates a request for the method "sendPasswordReminder".
     *
     * @return the request
     */
    public SendPasswordReminderRequest sendPasswordReminder(String email) throws java.io.IOException {
        // Unlike the other factories, this request's result type is UserProfile rather than Void.
        SendPasswordReminderRequest result = new SendPasswordReminderRequest(this, email);
        initialize(result);
        return result;
    }
}
