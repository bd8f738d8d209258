package com.zenvirio.listeners;

import com.zenvirio.model.NotificationModel;

/** Told by NotificationAdapter which join request the user accepted. */
public interface JoinResponseListener {
	void onJoinResponseClicked(String requesterEmail, Long districtKey, NotificationModel sourceNotification);
}
