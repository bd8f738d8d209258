package com.zenvirio.listeners;

import com.zenvirio.submission.api.model.SubmissionList;

/** Receives the votes that PollVotesTask loaded for a poll. */
public interface ImageRetrievalListener {
	void onPollVotesRetrieved(SubmissionList submissions);
}
