package com.zenvirio.listeners;

import com.zenvirio.data.membership.MembershipListResponse;

/** Receives the current user's district memberships that GetUserProfileAsyncTask loaded. */
public interface PollCheckListener {
	void onMembershipsLoaded(MembershipListResponse response);
}
