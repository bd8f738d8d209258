package com.zenvirio.listeners;

/** Receives a page of polls (with the user's votes) from the poll list tasks. */
public interface PollsListener {
	void onPollsLoaded(Object[] pollsAndVotes, int pageCount, boolean lastPage);
}
