package com.zenvirio.listeners;

import com.zenvirio.data.membership.DistrictMembership;

/** Receives the membership that CreateVoteAsyncTask created when an invitation was accepted. */
public interface MembershipListener {
	void onInvitationResponded(DistrictMembership membership);
}
