package com.zenvirio.listeners;

import android.graphics.Bitmap;

/** Receives the picture that UserProfileImageTask downloaded (null on failure). */
public interface PollVotesListener {
	void onImageRetrieved(Bitmap image);
}
