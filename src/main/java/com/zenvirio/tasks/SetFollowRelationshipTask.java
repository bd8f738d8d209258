/*
 * Creates a follow relationship and then notifies each registered device of the followed user,
 * showing a progress bar in place of the follow button meanwhile. onPreExecute hides the button
 * and shows the progress bar found through the button's parent. setFollowRelationship inserts the
 * relationship, lists the followed user's devices and sends a directed message to each.
 * deliverResult swaps the views back and passes the relationship to the listener. Exceptions are
 * kept in error, and whatever response was received before the failure is still returned.
 */
package com.zenvirio.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.deviceinfo.model.DeviceInfo;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.model.CurrentUser;

import java.util.List;

public class SetFollowRelationshipTask extends AsyncTask<Relationship, Void, Relationship> {
	private static String TAG = "SetFollowRelationshipAsyncTask";
	private RelationshipImageButton button;
	/**
	 * Set when any step in setFollowRelationship throws; the result can still be non-null if the
	 * failure came after the relationship insert.
	 */
	public Exception error = null;
	public PictureListener listener = null;
	private Relationship request;
	/**
	 * Used on the background thread only to read the text resource for the notification.
	 */
	private Context context;
	
	public SetFollowRelationshipTask(Context context, RelationshipImageButton button) {
		this.context = context;
		this.button = button;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
		
		// A null button skips every view change, both here and in deliverResult.
		if (button == null)
			return;
		
		View parent = (View)button.getParent();
		// The progress bar is looked up among the parent's views, and the button is hidden only
		// when a parent exists, so the two changes happen together.
		if (parent != null) {
			ProgressBar progress = (ProgressBar)parent.findViewById(R.id.follow_progress);
			if (progress != null)
				progress.setVisibility(ProgressBar.VISIBLE);			
			button.setVisibility(RelationshipImageButton.INVISIBLE);
		}
	}

	@Override
	protected Relationship doInBackground(Relationship... params) {		
		return setFollowRelationship(params);
	}
	
	protected Relationship setFollowRelationship(Relationship... params) {
		Relationship response = null;
		
		try {
			// Null params make this length check throw a NullPointerException, which the catch
			// below handles in the same way, returning null.
			if (params.length == 0)
				throw new IllegalArgumentException(TAG + "SetFollowRelationship::doInBackground:: params are null.");
			
			request = (Relationship)params[0];		
			
			RelationshipEndpointBuilder relationships = new RelationshipEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
					new com.google.api.client.json.gson.GsonFactory(), new FollowCallback(this));
			relationships = (RelationshipEndpointBuilder)HttpsRequestConfigurer.configure(relationships);		
			RelationshipEndpoint api = relationships.build();	
			// response is set before the notification steps, so a failure while listing devices or
			// sending messages still returns the inserted relationship, with error set.
			response = (Relationship) api.insertRelationship((Relationship) request).execute();
			
			//send a notification to every device of the followed user
			DeviceInfoApiBuilder deviceInfoBuilder = new DeviceInfoApiBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
					new com.google.api.client.json.gson.GsonFactory(), new FollowerListCallback(this));
			deviceInfoBuilder = (DeviceInfoApiBuilder) HttpsRequestConfigurer.configure(deviceInfoBuilder);
			DeviceInfoCollection deviceCollection = deviceInfoBuilder.build().listUserDevices(request.getFollowedEmail()).execute();
			
			// A null or empty device collection means no messages are sent.
			if (deviceCollection != null && deviceCollection.size() > 0) {
				
				List<DeviceInfo> info = deviceCollection.getItems();
				MessageEndpoint messageEndpoint = new MessageEndpoint(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
						new com.google.api.client.json.gson.GsonFactory(), new NotificationCallback(this));
					
				for (int x=0; x < info.size(); x++) {
					// The message is the current user's display name, two spaces and the localized
					// follow text, then ";;" and the current user's email, giving "<name>
					// <text>;;<email>".
					String message = CurrentUser.getInstance().getDisplayName() + "  " 
							+ context.getText(R.string.being_followed_notification_substring); 
					message += ";;" + CurrentUser.getInstance().getEmail();
					String deviceId = info.get(x).getDeviceRegistrationID();
					// Devices whose registration ID is empty or "NotSet" are skipped; for the
					// rest, the endpoint is configured and built again for each device before
					// sending.
					if (!deviceId.equals("") && !deviceId.equals("NotSet"))
						HttpsRequestConfigurer.configure(messageEndpoint).build().sendDirectedMessage(
							message, deviceId, "NewFollower", Long.valueOf(0)).execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", TAG + "::doInBackground");
			error = e;
		}
		return response;
	}
	
	
	@Override
    protected void onPostExecute(Relationship result) {
		deliverResult(result);
    }
	
	protected void deliverResult(Relationship result) {
		super.onPostExecute(result);
		// Restores the views changed in onPreExecute, on success and failure alike.
		if (button != null) {
			View parent = (View)button.getParent();
			if (parent != null) {
				ProgressBar progress = (ProgressBar)parent.findViewById(R.id.follow_progress);
				if (progress != null)
					progress.setVisibility(ProgressBar.INVISIBLE);			
				button.setVisibility(RelationshipImageButton.VISIBLE);
			}
		}
		// Receives null when the relationship was not inserted.
		listener.onFollowRelationshipSet(result);
	}
}
