package com.zenvirio.listener;

/** Receives whether PollClosedNotifyTask sent its notifications (null when no keys were given). */
public interface PollClosedListener {
	void onPollClosedNotificationSent(Boolean sent);
}
