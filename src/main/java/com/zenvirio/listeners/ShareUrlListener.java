package com.zenvirio.listeners;

/** Receives the URL of the picture that UploadPinterestShareTask uploaded for a share (null on failure). */
public interface ShareUrlListener {
	void onShareUrlReceived(String url);
}
