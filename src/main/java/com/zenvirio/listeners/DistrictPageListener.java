package com.zenvirio.listeners;

import com.zenvirio.j.model.ProfileList;

/** Receives a page of districts from DistrictPageTask or PostableDistrictPageTask. */
public interface DistrictPageListener {
	void onDistrictPageLoaded(ProfileList districts, boolean lastPage);
}
