package com.zenvirio.listeners;

import com.zenvirio.model.NotificationModel;

/** Told by NotificationAdapter which notification the user discarded or whose profile was tapped. */
public interface NotificationSelectListener {
	void onNotificationDiscarded(NotificationModel notification);
	void onProfileClicked(String userEmail);
}
