package com.zenvirio.listeners;

import com.zenvirio.comment.api.model.CommentList;

/** Receives the comments that PollCommentsTask loaded for a poll. */
public interface PollCommentsListener {
	void onPollCommentsRetrieved(CommentList commentList);
}
