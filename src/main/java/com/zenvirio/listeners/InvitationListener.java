package com.zenvirio.listeners;

import com.zenvirio.model.NotificationModel;

/** Told by NotificationAdapter which invitation the user accepted. */
public interface InvitationListener {
	void onAcceptInvitationClicked(Long districtKey, NotificationModel sourceNotification);
}
