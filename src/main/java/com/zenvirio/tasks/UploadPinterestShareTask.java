/*
 * Uploads a snapshot image under the pinterest_snapshots path in Google Cloud Storage on a
 * background thread and reports the stored file name to a ShareUrlListener. uploadShareImage
 * scales the first Uri's image and sends it as image/jpeg in a POST signed with a service-account
 * credential built from the bundled PKCS12 key. It returns the Uri's last path segment, which is
 * also the object name. Any failure is only printed and yields an empty string, which
 * onPostExecute still forwards through deliverResult to callback.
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
import com.zenvirio.listeners.ShareUrlListener;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collection;

public class UploadPinterestShareTask extends AsyncTask<Uri, Void, String>
{
	//------------------------------
	//Properties
	//------------------------------
	Context context = null;
	/**
	 * Must be set before the task finishes, since deliverResult calls it without a null check.
	 */
	public ShareUrlListener callback = null;
	
	 //------------------------------
	//Constructors
	//------------------------------
	public UploadPinterestShareTask(Context context) 
	{
		this.context = context;
	}
	
	
	protected String uploadShareImage(Uri... uri) 
	{
		// The empty string is the failure value; it is replaced only after the upload call
		// completes without throwing.
		String newFileName = "";
		
		try 
		{
			// The null and empty checks throw into the catch below, so both end with an empty
			// result and no exception reaches the caller.
			if (uri == null)
			{
				throw new NullPointerException("UploadPinterestShareAsyncTask:snapshot cannot be null");
			}
			
			if(uri.length == 0)
			{
				throw new IllegalArgumentException("UploadPinterestShareAsyncTask:snapshot cannot be empty.");
			}
			
			Uri snapshot = uri[0];

			Bitmap toUpload = CommonUtils.loadScaledBitmap(context, snapshot, 300);
			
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

			//Let's setup the filename for the snapshot which will be uploaded to google cloud
			
			String uriToCheckFor = HttpsRequestConfigurer.serverUrl("https://storage.googleapis.com/pinterest_snapshots/"  + snapshot.getLastPathSegment());

			// Insert the object file into Google Storage.
			com.google.api.client.http.GenericUrl url = new com.google.api.client.http.GenericUrl(uriToCheckFor);

			//Now, we upload the image
			com.google.api.client.http.HttpResponse response = TRANSPORT.createRequestFactory(credential).buildPostRequest(url, mediaContent).execute();
			// The response is read only for logging; success depends only on execute not throwing.
			String responseContent = response.parseAsString();
			Log.d("UploadPinterestShareAsyncTask","response is:" + response.getStatusCode());
			Log.d("UploadPinterestShareAsyncTask", "response content is:" + responseContent);

			//Now we set the uploaded file name
			newFileName = snapshot.getLastPathSegment();

		} catch (Exception e) 
		{
			// Errors are only printed, not sent to Crashlytics, so the listener sees an empty name
			// with no other signal.
			e.printStackTrace();
		}

		// For a snapshot Uri whose last segment is snap_42.jpg, a successful run returns
		// snap_42.jpg, the object name under pinterest_snapshots.
		return newFileName;
	}

	/**
	 * Delivers the results to the listener.
	 */
	protected void deliverResult(String result) 
	{
		super.onPostExecute(result);
		this.callback.onShareUrlReceived(result);
	}

	@Override
	protected String doInBackground(Uri... uri) 
	{
		return uploadShareImage(uri);
	}

	@Override
	protected void onPostExecute(String result) 
	{
		deliverResult(result);
	}
}
