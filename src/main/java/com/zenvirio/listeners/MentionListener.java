package com.zenvirio.listeners;

/** Receives whether MentionNotifyTask sent the mention notifications. */
public interface MentionListener {
	void onMentionNotificationsSent(Boolean sent);
}
