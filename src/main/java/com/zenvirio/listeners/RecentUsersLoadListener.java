package com.zenvirio.listeners;

import com.zenvirio.api.response.ProfilePage;

/** Receives a page of users from GetMostRecentUsersAltAsyncTask. */
public interface RecentUsersLoadListener {
	void onUsersLoaded(ProfilePage page, int pageCount, boolean lastPage);
}
