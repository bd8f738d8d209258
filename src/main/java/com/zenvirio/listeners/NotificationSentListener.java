package com.zenvirio.listeners;

/** Receives whether DistrictJoinNotifyMembersTask notified the district's members. */
public interface NotificationSentListener {
	void onNotificationSent(Boolean result);
}
