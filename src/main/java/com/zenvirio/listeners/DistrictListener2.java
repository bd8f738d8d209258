package com.zenvirio.listeners;

import com.zenvirio.j.model.Group;

/** Receives the district that GetDistrictTask loaded. */
public interface DistrictListener2 {
	void onDistrictLoaded(Group district);
}
