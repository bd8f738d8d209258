package com.zenvirio.listeners;

import com.zenvirio.j.model.ProfileList;

/** Receives the built-in districts that StickyDistrictsTask loaded. */
public interface StickyDistrictsListener {
	void onStickyDistrictsRetrieved(ProfileList districts);
}
