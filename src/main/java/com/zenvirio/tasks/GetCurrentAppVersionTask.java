/*
 * Looks up the currently active app version on a background thread and passes it to
 * callback.onAppVersionLoaded through onPostExecute and deliverResult. fetchAppVersion calls
 * listActiveAppVersion on an AppVersionEndpoint built with HttpsRequestConfigurer and keeps only
 * the first item returned. Failures inside the request step are printed and give a null result.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.appversion.AppVersionEndpoint;
import com.zenvirio.appversion.AppVersionEndpointBuilder;
import com.zenvirio.appversion.model.AppVersion;
import com.zenvirio.appversion.model.AppVersionList;
import com.zenvirio.listeners.SettingsChangeListener;

/**
 * This class allows use to asynchronously get the current app version.
 */

public class GetCurrentAppVersionTask extends AsyncTask<Void, Void, AppVersion>{

	//------------------------------
	//Properties
	//------------------------------

	public SettingsChangeListener callback = null;


	@Override
	protected AppVersion doInBackground(Void... params) 
	
	{
		return fetchAppVersion(params);
	}

	@Override

	protected void onPostExecute(AppVersion result) 

	{

		deliverResult(result);

	}
	
	/**
	 * Delivers the results to the listener.
	 */


	protected void deliverResult(AppVersion appVersion) 

	{

		super.onPostExecute(appVersion);

		// callback is called without a null check, so it must be set before the task completes; it
		// receives null when the lookup fails.
		this.callback.onAppVersionLoaded(appVersion);

	}
	 
	
	protected AppVersion fetchAppVersion(Void... params) 
	
	{
		AppVersion result = null;
		
		//--------------------------------
		//Build, configure and execute
		//--------------------------------
		AppVersionEndpoint appEndpoint = HttpsRequestConfigurer.configure(new AppVersionEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new DeleteProfileCloseListener(this))).build();

		try
		{
			AppVersionList activeAppVersions = appEndpoint.listActiveAppVersion().execute();

			if(activeAppVersions != null)
			{
				if(activeAppVersions.getItems() != null)
				{
					// Only the first active version is kept. An empty list makes get(0) throw, and
					// the catch below turns that into null.
					result = activeAppVersions.getItems().get(0);
				}
				else
				{
					// A null response or a null item list is thrown so that it ends in the same
					// null result as a failed request.
					throw new NullPointerException("GetCurrentAppVersionAsyncTask:Returned null items.");
				}
			}
			else
			{
				throw new NullPointerException("GetCurrentAppVersionAsyncTask:Returned null result");
			}
		}
		catch(Exception e)
		{
			// Failures are only printed, not reported to Crashlytics.
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
