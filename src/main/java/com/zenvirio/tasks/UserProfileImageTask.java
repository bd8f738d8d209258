/*
 * Downloads an image from the URL given to the constructor and decodes it into a Bitmap in the
 * background, then hands it to listener on the main thread. Execute arguments are ignored, and the
 * constructor rewrites the size marker sz=50 to sz=200. A failure is printed, logged to
 * Crashlytics and stored in error, and the listener gets null.
 */
package com.zenvirio.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.listeners.PollVotesListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UserProfileImageTask extends AsyncTask<String, Void, Bitmap> {
	
	public static String logTag = "GetUserProfileImageAsyncTask";
	private String url = "";
	public PollVotesListener listener = null;
	public Exception error = null;

	public UserProfileImageTask(String imageUrl) {
		// Only the text sz=50 is replaced; a URL without it passes through unchanged.
		String temp = imageUrl.replace("sz=50", "sz=200"); // Very hacky way to get larger photos.
		this.url = temp;
	}
	
	@Override
	protected void onPreExecute() {
		Log.d(logTag, "onPreExecute");
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return fetchImage(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		deliverResult(result);
	}
	
	protected Bitmap fetchImage(String... params) {
		Bitmap result = null;
		InputStream in = null;
		
		try {
			  URL newurl = new URL(this.url);
			  
			  in = newurl.openStream();
			  // decodeStream returns null for data it cannot decode, and that null reaches the
			  // listener without error being set.
			  return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();

			// report error
			Crashlytics.logException(e); 
			Crashlytics.setString("current_action", logTag + "::doInBackground");

			this.error = e;
		} finally {
			// Runs after the return above as well, so the stream is closed on both success and
			// failure; errors from close are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		
		return result;
	}
	
	protected void deliverResult(Bitmap result) {
		if (result == null)
			Log.d(logTag, "retrieved image is null");
		else
			Log.d(logTag, "successfully retrieved image");
		
		listener.onImageRetrieved(result);
	}
}
