package com.zenvirio.listeners;

/** Receives whether DistrictBooleanTask deleted the district. */
public interface ConfirmListener {
	void onDistrictDeleted(Boolean deleted);
}
