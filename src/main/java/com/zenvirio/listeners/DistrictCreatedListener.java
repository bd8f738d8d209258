package com.zenvirio.listeners;

import com.zenvirio.j.model.Group;

/** Receives the district that InsertDistrictTask created (null on failure). */
public interface DistrictCreatedListener {
	void onDistrictCreated(Group district);
}
