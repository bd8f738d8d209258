package com.zenvirio.listeners;

import java.util.List;

/** Receives the e-mails of the users that FollowListTask found followed. */
public interface RelationsUnsetListener {
	void onFollowIdsLoaded(List<String> ids);
}
