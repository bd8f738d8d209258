package com.zenvirio.listeners;

import com.zenvirio.api.response.ProfilePage;

/** Receives a page of users from GetMostRecentUsersAsyncTask. */
public interface MostActiveLoadListener {
	void onUsersLoaded(ProfilePage page, int pageCount, boolean lastPage);
}
