/*
 * Fetches a JPEG from Google Cloud Storage on a background thread and hands it to a
 * RelationshipListener. downloadImage builds a service-account credential from a PKCS12 key
 * bundled as a raw resource, issues an authorized GET for the object named after imageUuid, and
 * decodes the body into a Bitmap with CommonUtils.bitmapFromBytes. onPostExecute passes that
 * bitmap to callback together with pictureKey. The bitmap is null when the context is missing, the
 * object is not returned or any step throws. Thrown failures are also stored in the public
 * exception field.
 */
package com.zenvirio.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.listeners.RelationshipListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collection;

public class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> 
{
	/* ---------------------------------------------- */
	/* DownloadImageAsyncTask - Class Variables      */
	/* ---------------------------------------------- */
	public static String logTag = "DownloadImageAsyncTask";

	/* ---------------------------------------------- */
	/* DownloadImageAsyncTask - Instance Variables      */
	/* ---------------------------------------------- */

	private String pictureKey = null;
	private Context context = null;
	/**
	 * Object name stem: the download targets picoptions/<imageUuid>.jpg, so a value of abc123
	 * fetches abc123.jpg.
	 */
	private String imageUuid = null;

	/**
	 * Holds the exception caught by downloadImage; it stays null on success and on the
	 * null-context path.
	 */
	public Exception exception = null;
	public RelationshipListener callback = null;

	/* ---------------------------------------------- */
	/* Begin - Constructors                           */
	/* ---------------------------------------------- */
	public DownloadImageTask(Context context, String pictureKey, String newImageUuid) 
	{
		this.context = context;
		this.pictureKey = pictureKey;
		imageUuid = newImageUuid;
	}

	/**
	 * Delivers the results to the listener.
	 */
	protected void deliverResult(Bitmap result) 
	{
		super.onPostExecute(result);
		// pictureKey is passed back unchanged so the listener can match the bitmap to the request
		// that produced it. callback must be set before the task finishes.
		callback.onPictureLoaded(pictureKey, result);
	}


	/* ---------------------------------------------- */
	/* DownloadImageAsyncTask - Super Class Overrides   */
	/* ---------------------------------------------- */
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	/**
	 * Downloads the image from Google Cloud Storage.
	 */
	protected Bitmap downloadImage(Void... params) 
	{
		Bitmap result = null;
		
		// Without a context the raw key resource cannot be opened, so the method logs and returns
		// null without recording an exception.
		if(context == null)
		{
			Log.d(logTag, pictureKey + "::Failed - Context is null");
		}
		else
		{
			try 
			{
				Log.d(logTag, pictureKey + "downloading image with UUID= " + imageUuid);
				
				// Set up constant variables.
				com.google.api.client.json.gson.GsonFactory JSON_FACTORY = com.google.api.client.json.gson.GsonFactory.getDefaultInstance();
				com.google.api.client.http.javanet.NetHttpTransport TRANSPORT = new com.google.api.client.http.javanet.NetHttpTransport();
				Collection<String> READ_WRITE_SCOPES = new ArrayList<String>();
				READ_WRITE_SCOPES.add("https://www.googleapis.com/auth/devstorage.read_write");
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				InputStream keyStream = context.getResources().openRawResource(R.raw.private_key);

				try
				{
					keyStore.load(keyStream, "KEYSTORE_PASSWORD".toCharArray());
				}
				finally
				{
					// Closing in finally releases the resource stream even when load fails.
					keyStream.close();
				}
				PrivateKey privateKey = (PrivateKey) keyStore.getKey("privatekey", "KEYSTORE_PASSWORD".toCharArray());

				// Build the credential used to authenticate calls to the service.
				com.google.api.client.googleapis.auth.oauth2.GoogleCredential credential = new com.google.api.client.googleapis.auth.oauth2.GoogleCredential.Builder().setTransport(TRANSPORT).setJsonFactory(JSON_FACTORY)
				.setServiceAccountId("SERVICE_ACCOUNT_ID@developer.gserviceaccount.com")
				.setServiceAccountScopes(READ_WRITE_SCOPES)
				.setServiceAccountPrivateKey(privateKey)
				.setTokenServerEncodedUrl(HttpsRequestConfigurer.serverUrl(com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants.TOKEN_SERVER_URL))
				.build();

				// Both the token server address and this object address are passed through
				// HttpsRequestConfigurer.serverUrl rather than used directly.
				String uriToCheckFor = HttpsRequestConfigurer.serverUrl("https://storage.googleapis.com/picoptions/" + imageUuid +".jpg");

				com.google.api.client.http.GenericUrl url = new com.google.api.client.http.GenericUrl(uriToCheckFor);
				
				//Now, we attempt to see if the image object is in Google Cloud
				com.google.api.client.http.HttpResponse response = TRANSPORT.createRequestFactory(credential).buildGetRequest(url).execute();
				try
				{
				
				// Only status 200 yields a bitmap. With the library's default settings, error
				// statuses make execute throw, and the catch blocks turn that into a null result.
				if(response.getStatusCode() == 200)
				{
					//The image exists, we're good to proceed
					InputStream inputStream = response.getContent();
					ByteArrayOutputStream output = new ByteArrayOutputStream();

					// The body is copied up to 1024 bytes per read until read returns -1; for
					// example, a 2500-byte image could take reads of 1024, 1024 and 452 bytes.
					int nRead;     
					byte[] data = new byte[1024];     

					while ((nRead = inputStream.read(data)) != -1) {       
						output.write(data, 0, nRead);     
					}

					output.close();
 
					//let's use this byte array to create and return a new bitmap
					result = CommonUtils.bitmapFromBytes(output.toByteArray());
					
				}
				else
				{
					//The image is not available yet, so null is returned
					result = null;
				}
				}
				finally
				{
					// disconnect runs whether or not the body was read, so the response is
					// released on both the 200 and the non-200 path.
					response.disconnect();
				}
			}
			catch (IOException e)
			{
				// IOException and all other exceptions are handled alike: printed, reported to
				// Crashlytics, the result cleared and the exception kept in the exception field.
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::doInBackground");
				result = null;
				exception = e;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::doInBackground");
				result = null;
				exception = e;
			}
		}
		
		return result;
	}


	@Override
	protected Bitmap doInBackground(Void... params) 
	{
		return downloadImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) 
	{
		deliverResult(result);
	}
}
