package com.zenvirio.listeners;

/** Receives whether ReplyNotifyTask notified the commenter of the new reply. */
public interface ReplyListener {
	void onReplyNotificationsSent(boolean success);
}
