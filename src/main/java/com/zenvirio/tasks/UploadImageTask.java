/*
 * Uploads a picked image to Google Cloud Storage on a background thread and reports the outcome to
 * an ImageUploadListener as a two-element String array. uploadImage scales the image from the
 * first Uri and converts it to bytes sent as image/jpeg. It signs a POST to
 * picoptions/<imageUuid>.jpg with a service-account credential built from the bundled PKCS12 key,
 * and on success returns {pictureKey, imageUuid}. On a null Uri array, a null context or any
 * exception, slot 0 instead holds a failure marker derived from pictureKey and slot 1 stays null.
 * onPostExecute passes the array through deliverResult to callback.
 */
package com.zenvirio.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.listeners.ImageUploadListener;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collection;

public class UploadImageTask extends AsyncTask<Uri, Void, String[]> {

	/* ---------------------------------------------- */
	/* UploadImageAsyncTask - Instance Variables      */
	/* ---------------------------------------------- */

	private String pictureKey = null;
	private Context context = null;
	/**
	 * Object name stem for the upload, and the second slot of a successful result.
	 */
	private String imageUuid = null;

	/**
	 * Set only by the catch in uploadImage; the null-Uri and null-context paths leave it null.
	 */
	public Exception exception = null;
	public ImageUploadListener callback = null;

	/* ---------------------------------------------- */
	/* Begin - Constructors                           */
	/* ---------------------------------------------- */
	public UploadImageTask(Context context, String pictureKey, String newImageUuid) 
	{
		this.context = context;
		this.pictureKey = pictureKey;
		imageUuid = newImageUuid;
	}

	/**
	 * Delivers the results to the listener.
	 */
	protected void deliverResult(String[] result) 
	{
		super.onPostExecute(result);
		// callback must be assigned before the task finishes, since it is called without a null
		// check.
		this.callback.onImageUploaded(result);
	}


	/* ---------------------------------------------- */
	/* UploadImageAsyncTask - Super Class Overrides   */
	/* ---------------------------------------------- */
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	/**
	 * Uploads the picked image to Google Cloud Storage.
	 */
	protected String[] uploadImage(Uri... uri) 
	{
		String[] results = null;

		try 
		{
			if(uri == null)
			{
				Log.d("UploadImageAsyncTask", pictureKey + "::Failed - Bitmap is null");
				
				// Failure result: slot 0 gets a marker only for the four known keys. For example,
				// IamPictureTwo becomes IamPictureTwoUploadFailed, while IamRatingPictureOption
				// becomes IamRatingPictureOptionFailed without the word Upload. Any other key
				// leaves both slots null.
				results = new String[2];
				
				if(pictureKey.equals("IamPictureOne"))
				{
					results[0] = "IamPictureOneUploadFailed";
				}
				else if(pictureKey.equals("IamPictureTwo"))
				{
					results[0] = "IamPictureTwoUploadFailed";
				}
				else if(pictureKey.equals("IamPictureThree"))
				{
					results[0] = "IamPictureThreeUploadFailed";
				}
				else if(pictureKey.equals("IamRatingPictureOption"))
				{
					results[0] = "IamRatingPictureOptionFailed";
				}
				
				return results;
			}
			
			if(context == null)
			{
				Log.d("UploadImageAsyncTask", pictureKey + "::Failed - Context is null");
				
				// Same key-to-marker mapping as for a null Uri array.
				results = new String[2];
				
				if(pictureKey.equals("IamPictureOne"))
				{
					results[0] = "IamPictureOneUploadFailed";
				}
				else if(pictureKey.equals("IamPictureTwo"))
				{
					results[0] = "IamPictureTwoUploadFailed";
				}
				else if(pictureKey.equals("IamPictureThree"))
				{
					results[0] = "IamPictureThreeUploadFailed";
				}
				else if(pictureKey.equals("IamRatingPictureOption"))
				{
					results[0] = "IamRatingPictureOptionFailed";
				}
				
				return results;
			}
			
			// Only uri[0] is read; an empty array throws here and falls into the catch, which
			// produces the failure array.
			Bitmap toUpload = CommonUtils.loadScaledBitmap(context, uri[0], 200);
			com.google.api.client.http.ByteArrayContent mediaContent = new com.google.api.client.http.ByteArrayContent("image/jpeg", CommonUtils.convertBitmapToByteArray(toUpload));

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

			// The object name is imageUuid plus .jpg, so a uuid of abc123 uploads to
			// picoptions/abc123.jpg, the same path DownloadImageTask requests.
			String uriToCheckFor = HttpsRequestConfigurer.serverUrl("https://storage.googleapis.com/picoptions/" + imageUuid +".jpg");

			// Insert the object file into Google Storage.
			com.google.api.client.http.GenericUrl url = new com.google.api.client.http.GenericUrl(uriToCheckFor);

			//Now, we upload the image
			com.google.api.client.http.HttpResponse response = TRANSPORT.createRequestFactory(credential).buildPostRequest(url, mediaContent).execute();
			// The response body is read only for logging. The result below does not check the
			// status code, although with the library's defaults, error statuses make execute throw
			// first.
			String responseContent = response.parseAsString();
			Log.d("UploadImageAsyncTask","response is:" + response.getStatusCode());
			Log.d("UploadImageAsyncTask", "response content is:" + responseContent);

			//Let's fill the results
			results = new String[2];
			// On success slot 1 holds the uuid, while every failure path leaves it null, so a
			// non-null slot 1 marks success.
			results[0] = pictureKey;
			results[1] = imageUuid.toString();
		}
		catch(Exception error)
		{
			exception = error;
			Log.d("UploadImageAsyncTask", pictureKey + "::Failed - " + error.getMessage());
			results = new String[2];
			
			// The catch reuses the same key-to-marker mapping; an unknown key leaves slot 0 null.
			if(pictureKey.equals("IamPictureOne"))
			{
				results[0] = "IamPictureOneUploadFailed";
			}
			else if(pictureKey.equals("IamPictureTwo"))
			{
				results[0] = "IamPictureTwoUploadFailed";
			}
			else if(pictureKey.equals("IamPictureThree"))
			{
				results[0] = "IamPictureThreeUploadFailed";
			}
			else if(pictureKey.equals("IamRatingPictureOption"))
			{
				results[0] = "IamRatingPictureOptionFailed";
			}
		}

		return results;
	}


	@Override
	protected String[] doInBackground(Uri... uri) 
	{
		return uploadImage(uri);
	}

	@Override
	protected void onPostExecute(String[] result) 
	{
		deliverResult(result);
	}
}
