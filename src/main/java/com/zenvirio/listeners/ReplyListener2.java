package com.zenvirio.listeners;

import com.zenvirio.comment.api.model.Comment;

/** Told by CommentsListAdapter which comment the user chose to reply to. */
public interface ReplyListener2 {
	void onReply(Comment parent);
}
