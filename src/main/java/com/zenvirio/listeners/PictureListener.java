package com.zenvirio.listeners;

import com.zenvirio.relationship.model.Relationship;

/** Receives the relationship that SetFollowRelationshipTask saved (null on failure). */
public interface PictureListener {
	void onFollowRelationshipSet(Relationship relationship);
}
