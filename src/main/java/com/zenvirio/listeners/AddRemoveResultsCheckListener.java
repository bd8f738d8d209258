package com.zenvirio.listeners;

/** Receives whether NewCommentNotificationTask or NewCommentToAllTask sent the new-comment notifications. */
public interface AddRemoveResultsCheckListener {
	void onResult(boolean success);
}
