package com.zenvirio.listeners;

/** Told by PictureDownloadWatcher when the pictures it waits for have arrived. */
public interface RefreshListener {
	void refreshValues();
}
