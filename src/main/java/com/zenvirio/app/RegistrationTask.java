package com.zenvirio.app;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.deviceinfo.DeviceInfoApi;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.deviceinfo.model.DeviceInfo;
import com.zenvirio.model.CurrentUser;

/**
 * Registers this device for push messages: gets a registration id from GCM, records it on the
 * server as a device of the signed-in user (the target that pushes are sent to), and stores it in
 * the preferences for the current app version. Returns the id, or null when a step fails.
 */
public class RegistrationTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "RegistrationTask";

	/** The GCM sender id, as GCMIntentService gives it. */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	final MainActivity activity;

	public RegistrationTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			if (activity.gcmInstance == null) {
				activity.gcmInstance = GoogleCloudMessaging.getInstance(activity);
			}
			String registrationId = activity.gcmInstance.register(SENDER_ID);

			DeviceInfo device = new DeviceInfo()
					.setDeviceRegistrationID(registrationId)
					.setDeviceOwner(CurrentUser.getInstance().getEmail())
					.setDeviceInformation(Build.MANUFACTURER + " " + Build.MODEL)
					.setTimestamp(System.currentTimeMillis());
			DeviceInfoApi endpoint = HttpsRequestConfigurer.configure(new DeviceInfoApiBuilder(
					AndroidHttp.newCompatibleTransport(), new GsonFactory(), null)).build();
			endpoint.insert(device).execute();

			activity.registrationId = registrationId;
			activity.storeRegistrationId(registrationId);
			return registrationId;
		} catch (Exception e) {
			Log.e(TAG, "Device registration failed", e);
			return null;
		}
	}
}
