package com.zenvirio.listeners;

import com.zenvirio.ambassadors.model.AmbassadorCollection;

/** Receives the ambassadors that GetAmbassadorsTask loaded. */
public interface RecruitInsertListener {
	void onAmbassadorsRetrieved(AmbassadorCollection ambassadors);
}
