package com.zenvirio.listeners;

import java.util.List;

/** Receives the keys of the relationships that UnfollowMultipleTask deleted. */
public interface FollowIdsListener {
	void onUnfollowsSaved(List<Long> unsetKeys);
}
