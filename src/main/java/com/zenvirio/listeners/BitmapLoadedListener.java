package com.zenvirio.listeners;

/** Receives whether the request to delete the profile was sent. */
public interface BitmapLoadedListener {
	void onDeleteResult(Boolean success);
}
