package com.zenvirio.listeners;

import com.zenvirio.recruits.model.Poll;

/** Receives the poll that InsertPollTask inserted (null on failure). */
public interface PollSubmitListener {
	void onPollSubmitted(Poll poll);
}
