package com.zenvirio.listeners;

import com.zenvirio.api.response.UserProfile;

/** Second receiver of the profile that UpdateProfileTask saved (set only by the posts update). */
public interface ProfileCallback {
	void onUserProfileLoaded(UserProfile profile);
}
