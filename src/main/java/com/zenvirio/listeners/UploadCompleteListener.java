package com.zenvirio.listeners;

/** Told by PictureDownloadWatcher when all option pictures of a poll are uploaded. */
public interface UploadCompleteListener {
	void onAllImagesUploaded();
}
