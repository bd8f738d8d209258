package com.zenvirio.listeners;

/** Receives whether InsertRecruitTask saved the recruit. */
public interface AmbassadorsListener {
	void onRecruitInserted(Boolean result);
}
