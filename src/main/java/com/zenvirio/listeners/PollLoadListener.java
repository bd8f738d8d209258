package com.zenvirio.listeners;

import com.zenvirio.recruits.model.Poll;

/** Receives the poll that GetPollByIdAsyncTask loaded (null on failure). */
public interface PollLoadListener {
	void onPollLoaded(Poll poll);
}
