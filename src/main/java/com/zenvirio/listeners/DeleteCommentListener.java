package com.zenvirio.listeners;

/** Receives whether DeleteCommentTask deleted the comment. */
public interface DeleteCommentListener {
	void onCommentDeleted(Boolean result);
}
