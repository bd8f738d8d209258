package com.zenvirio.listeners;

/** Receives whether DistrictJoinRequestNotificationTask sent the join request. */
public interface DistrictListener {
	void onJoinRequestResult(boolean success);
}
