package com.zenvirio.listeners;

/** Receives whether InsertFeedbackTask saved the feedback. */
public interface FeedbackListener {
	void onFeedbackSent(Boolean result);
}
