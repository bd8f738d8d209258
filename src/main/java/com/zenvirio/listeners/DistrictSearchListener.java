package com.zenvirio.listeners;

import java.util.List;
import com.zenvirio.j.model.Group;

/** Receives the districts that SearchDistrictsTask found. */
public interface DistrictSearchListener {
	void onDistrictSearchCompleted(List<Group> districts);
}
