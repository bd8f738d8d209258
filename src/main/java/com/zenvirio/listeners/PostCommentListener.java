package com.zenvirio.listeners;

import com.zenvirio.comment.api.model.Comment;

/** Receives the comment that PostCommentTask inserted (null on failure). */
public interface PostCommentListener {
	void onCommentPosted(Comment comment);
}
