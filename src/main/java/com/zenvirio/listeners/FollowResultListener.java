package com.zenvirio.listeners;

import java.util.List;
import com.zenvirio.relationship.model.Relationship;

/** Receives the relationships that FollowMultipleTask saved. */
public interface FollowResultListener {
	void onFollowsSaved(List<Relationship> savedRelations);
}
