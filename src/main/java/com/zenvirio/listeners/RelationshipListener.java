package com.zenvirio.listeners;

import android.graphics.Bitmap;

/** Receives a picture that DownloadImageTask downloaded, with the key the task was given (null picture on failure). */
public interface RelationshipListener {
	void onPictureLoaded(String pictureKey, Bitmap picture);
}
