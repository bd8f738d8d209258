package com.zenvirio.listeners;

import java.util.List;
import com.zenvirio.api.response.UserProfile;

/** Receives the members of a district that GetDistrictMembersTask loaded. */
public interface MembersListener {
	void onMembersLoaded(List<UserProfile> members);
}
