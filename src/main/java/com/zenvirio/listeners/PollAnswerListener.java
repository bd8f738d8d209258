package com.zenvirio.listeners;

import com.zenvirio.data.membership.DistrictMembership;

/** Receives the membership that LoadTask created when a join request was approved. */
public interface PollAnswerListener {
	void onMembershipApproved(DistrictMembership membership);
}
