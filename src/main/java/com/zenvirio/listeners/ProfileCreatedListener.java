package com.zenvirio.listeners;

/** Receives {poll, canVote} from GetPollAndCanVoteAsyncTask (null on failure). */
public interface ProfileCreatedListener {
	void onPollAndCanVoteRetrieved(Object[] pollAndCanVote);
}
