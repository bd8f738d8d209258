package com.zenvirio.listeners;

import com.zenvirio.comment.api.model.Comment;

/** Receives the reply that PostReplyTask inserted, with the e-mail of the comment it answers. */
public interface PostReplyListener {
	void onReplyPosted(Comment reply, String parentEmail);
}
