package com.zenvirio.listeners;

import com.zenvirio.api.response.UserProfile;

/** Receives the profile that InsertUserProfileTask inserted (null on failure). */
public interface AccountCreationListener {
	void onUserProfileCreated(UserProfile createdUserProfile);
}
