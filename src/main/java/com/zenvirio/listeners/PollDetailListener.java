package com.zenvirio.listeners;

import com.zenvirio.data.membership.DistrictMembership;

/** Receives the current user's membership of a district that MembershipStatusTask loaded. */
public interface PollDetailListener {
	void onMembershipStatusRetrieved(DistrictMembership membership);
}
