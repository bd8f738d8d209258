package com.zenvirio.listeners;

import com.zenvirio.relationship.model.RelationshipCollection;

/** Receives the relationships of the users that FollowersTask found following. */
public interface OnFollowersRetrievedListener {
	void onFollowersRetrieved(RelationshipCollection result);
}
