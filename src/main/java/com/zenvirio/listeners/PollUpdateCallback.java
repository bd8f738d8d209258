package com.zenvirio.listeners;

import com.zenvirio.relationship.model.RelationshipCollection;

/** Receives the follow relationships that RelationshipTask loaded. */
public interface PollUpdateCallback {
	void onFollowRelationshipRetrieved(RelationshipCollection relationships);
}
