package com.zenvirio.listeners;

import com.zenvirio.data.membership.ObjectListResponse;

/** Receives the result of SubscribeDistrictTask or UnsubscribeDistrictTask (joining or leaving a district). */
public interface DistrictDeleteListener {
	void onMembershipUpdated(ObjectListResponse response);
}
