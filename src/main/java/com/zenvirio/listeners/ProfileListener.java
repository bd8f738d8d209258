package com.zenvirio.listeners;

import com.zenvirio.api.response.UserProfile;

/** Receives the profile that UpdateProfileTask saved (null on failure). */
public interface ProfileListener {
	void onUserProfileUpdated(UserProfile profile);
}
