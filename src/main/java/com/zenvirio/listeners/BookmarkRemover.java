package com.zenvirio.listeners;

import com.zenvirio.model.BookmarkedPoll;

/** Told by BookmarksListAdapter which bookmark the user chose to discard. */
public interface BookmarkRemover {
	void removeBookmark(BookmarkedPoll bookmark);
}
