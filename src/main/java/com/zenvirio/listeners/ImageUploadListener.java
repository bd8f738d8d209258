package com.zenvirio.listeners;

/** Receives what UploadImageTask returned for an uploaded picture (null on failure). */
public interface ImageUploadListener {
	void onImageUploaded(String[] result);
}
