package com.zenvirio.listeners;

import com.zenvirio.api.response.ProfilePage;

/** Receives the profiles that UserProfileTask looked up. */
public interface AccountLookupListener {
	void onUserProfileRetrieved(ProfilePage result);
}
