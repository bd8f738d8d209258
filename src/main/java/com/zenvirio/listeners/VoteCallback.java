package com.zenvirio.listeners;

import com.zenvirio.submission.api.model.Submission;

/** Receives the vote that SubmissionByKeyTask loaded (null on failure). */
public interface VoteCallback {
	void onVoteInserted(Submission vote);
}
