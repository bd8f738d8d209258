package com.zenvirio.listeners;

import com.zenvirio.j.model.ProfileList;

/** Receives a page of a user's districts from UserDistrictsTask. */
public interface OnDistrictsRetrievedListener {
	void onDistrictsRetrieved(ProfileList result, boolean hasMorePages);
}
