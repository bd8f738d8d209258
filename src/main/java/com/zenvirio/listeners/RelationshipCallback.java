package com.zenvirio.listeners;

/** Receives {poll, submission} from SubmitVoteTask (null on failure). */
public interface RelationshipCallback {
	void onVoteSubmitted(Object[] pollAndSubmission);
}
