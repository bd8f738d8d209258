package com.zenvirio.listeners;

import com.zenvirio.recruits.model.Poll;

/** Receives the poll that DeletePollTask deleted (null on failure). */
public interface DeletePollListener {
	void onPollDeleted(Poll poll);
}
