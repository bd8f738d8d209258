package com.zenvirio.listeners;

import com.zenvirio.comment.api.model.Comment;

/** Told by CommentsListAdapter which comment the user chose to delete. */
public interface DeleteListener {
	void onDeleteClicked(Comment comment);
}
