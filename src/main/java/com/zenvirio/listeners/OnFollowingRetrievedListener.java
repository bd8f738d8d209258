package com.zenvirio.listeners;

import com.zenvirio.relationship.model.RelationshipCollection;

/** Receives the relationships of the users that MyFollowsTask found followed. */
public interface OnFollowingRetrievedListener {
	void onFollowingRetrieved(RelationshipCollection result);
}
