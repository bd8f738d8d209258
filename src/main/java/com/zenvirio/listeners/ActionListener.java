package com.zenvirio.listeners;

/** Receives the result of UnfollowTask (null when the unfollow failed). */
public interface ActionListener {
	void onFollowRelationshipUnset(Long result);
}
