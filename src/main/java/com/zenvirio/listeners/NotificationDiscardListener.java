package com.zenvirio.listeners;

/** Receives whether DistrictJoinResponseNotificationTask sent the join response. */
public interface NotificationDiscardListener {
	void onJoinResponseSent(boolean success);
}
