package com.zenvirio.listeners;

import com.zenvirio.api.response.ProfilePage;

/** Receives the users that SearchUsersTask found. */
public interface UserSearchListener {
	void onSearchCompleted(ProfilePage page);
}
