package com.zenvirio.app;

import com.zenvirio.listeners.RefreshListener;
import com.zenvirio.listeners.UploadCompleteListener;

/**
 * Counts the option pictures of a poll (there are always three) as they finish. Uploads are
 * counted with advance(): when the third is done, fragment.onAllImagesUploaded() runs once.
 * Downloads are counted with complete(): when the third has arrived, the listener refreshes its
 * values. stop() ends the wait at the first picture and tells the listener.
 */
public class PictureDownloadWatcher {

	private static final int PICTURE_COUNT = 3;

	public RefreshListener listener = null;
	public UploadCompleteListener fragment = null;

	private int uploaded = 0;
	private int downloaded = 0;
	private boolean stopped = false;

	/** One more picture uploaded. A full round starts the count again for the next submit. */
	public synchronized void advance() {
		if (++uploaded < PICTURE_COUNT) return;
		uploaded = 0;
		if (fragment != null) fragment.onAllImagesUploaded();
	}

	/** One more picture downloaded. */
	public synchronized void complete() {
		if (++downloaded < PICTURE_COUNT) return;
		downloaded = 0;
		if (listener != null) listener.refreshValues();
	}

	/** The first picture is in: the wait is over. Later calls do nothing. */
	public synchronized void stop() {
		if (stopped) return;
		stopped = true;
		if (listener != null) listener.refreshValues();
	}
}
