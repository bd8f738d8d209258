package com.zenvirio.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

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
	private String imageUuid = null;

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
			
			Bitmap toUpload = CommonUtils.loadScaledBitmap(context, uri[0], 200);
			com.google.a.a.d.d mediaContent = new com.google.a.a.d.d("image/jpeg", CommonUtils.convertBitmapToByteArray(toUpload));

			// Set up constant variables.
			com.google.a.a.e.a.a_2 JSON_FACTORY = com.google.a.a.e.a.a_2.a();
			com.google.a.a.d.b.c TRANSPORT = new com.google.a.a.d.b.c();
			Collection<String> READ_WRITE_SCOPES = new ArrayList<String>();
			READ_WRITE_SCOPES.add("https://www.googleapis.com/auth/devstorage.read_write");
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream keyStream = context.getResources().openRawResource(R.raw.private_key);

			keyStore.load(keyStream, "KEYSTORE_PASSWORD".toCharArray());
			PrivateKey privateKey = (PrivateKey) keyStore.getKey("privatekey", "KEYSTORE_PASSWORD".toCharArray());

			// Build the credential used to authenticate calls to the service.
			com.google.a.a.c.a.a.a_2 credential = new com.google.a.a.c.a.a.b_2().b(TRANSPORT).b(JSON_FACTORY)
			.b("SERVICE_ACCOUNT_ID@developer.gserviceaccount.com")
			.a(READ_WRITE_SCOPES)
			.a(privateKey)
			.a();

			String uriToCheckFor = "https://storage.googleapis.com/picoptions/" + imageUuid +".jpg";

			// Insert the object file into Google Storage.
			com.google.a.a.d.h url = new com.google.a.a.d.h(uriToCheckFor);

			//Now, we upload the image
			com.google.a.a.d.u response = TRANSPORT.a(credential).b(url, mediaContent).p();
			String responseContent = response.j();
			Log.d("UploadImageAsyncTask","response is:" + response.d());
			Log.d("UploadImageAsyncTask", "response content is:" + responseContent);

			//Let's fill the results
			results = new String[2];
			results[0] = pictureKey;
			results[1] = imageUuid.toString();
		}
		catch(Exception error)
		{
			exception = error;
			Log.d("UploadImageAsyncTask", pictureKey + "::Failed - " + error.getMessage());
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
