/*
 * Creates follow relationships for one or more Relationship objects on a background thread, then
 * sends a new-follower message to each registered device of every followed user. doInBackground
 * hands the parameters to followAll, which builds one relationship client and one device-info
 * client and reuses both for every item. A failure on one item is absorbed so the loop carries on,
 * and only relationships the server returned are collected. On the UI thread, onPostExecute passes
 * the list (or null when the whole call failed) to deliverResult, which forwards it to callback if
 * one is set.
 */
package com.zenvirio.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.deviceinfo.DeviceInfoApi;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.deviceinfo.model.DeviceInfo;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.listeners.FollowResultListener;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class FollowMultipleTask extends AsyncTask<Relationship,Void,List<Relationship>> {
	/**
	 * Assigned by the caller before execute; deliverResult skips the call when it is null.
	 */
	public FollowResultListener callback;
	/**
	 * Read only to fetch the notification text resource while each message is built.
	 */
	private Context context;
	
	public FollowMultipleTask(Context ctx){
		context = ctx;
	}
	/**
	 * Returns followed relationships in parameter order, so three params where the second insert
	 * throws give a two-item list; returns null for null or empty params or a client build
	 * failure.
	 */
	protected List<Relationship> followAll(Relationship...params){
		List<Relationship> followed = new ArrayList<Relationship>();
		try{
			if(params == null)
				throw new NullPointerException("SetMultipleFollowRelationshipsAsyncTask:Params cannot be null.");
			
			if (params.length == 0)
				throw new IllegalArgumentException("SetMultipleFollowRelationshipsAsyncTask:Params cannot be empty.");
			
			// Both clients are built once, before the loop, and every iteration shares them.
			RelationshipEndpoint client = HttpsRequestConfigurer.configure(
					new RelationshipEndpointBuilder(AndroidHttp.newCompatibleTransport(),
							new GsonFactory(), new FollowRequestCallback(this))).build();
			DeviceInfoApi deviceApi = HttpsRequestConfigurer.configure(new DeviceInfoApiBuilder(AndroidHttp.newCompatibleTransport(),
					new GsonFactory(),new FollowerListCallback2(this))).build();
			
			int errorCount = 0;
			
			for(int x = 0; x < params.length; x++){
				// Per-item guard: any exception from the insert, the device lookup or the
				// messaging only bumps errorCount, and a relationship already added to followed
				// stays in the result.
				try{
					Relationship temp = client.insertRelationship(params[x]).execute();
					if(temp != null){
						followed.add(temp);
						//now notify the user who was just followed
						DeviceInfoCollection infos = deviceApi.listUserDevices(temp.getFollowedEmail()).execute();
						if(infos != null){						
							// A null or empty device collection leaves this user without a
							// notification but still counted as followed.
							if(infos.size() > 0){
								List<DeviceInfo> devices = infos.getItems();
								MessageEndpoint follow = new MessageEndpoint(AndroidHttp.newCompatibleTransport(),
										new GsonFactory(), new NotificationCallback2(this));
								String targetId = "";
								for(int r = 0; r < devices.size(); r++){
									// The text is display name, two spaces, the resource string,
									// then ";;" and the follower's email; it is rebuilt the same
									// way for each device.
									String msg =  new StringBuilder(String.valueOf(CurrentUser.getInstance().getDisplayName())).
												append("  ").append(context.getText(R.string.being_followed_notification_substring)).toString();
									String tarEmail = 	new StringBuilder(msg).append(";;").append(CurrentUser.getInstance().getEmail()).toString();									
									targetId = devices.get(r).getDeviceRegistrationID();
									// Empty IDs and the literal "NotSet" are skipped; a null ID
									// throws here, and the per-item catch takes it.
									if(!targetId.equals("") && !targetId.equals("NotSet")){
										// configure(...).build() is called anew for each device
										// before the message is sent with type "NewFollower" and a
										// zero Long.
										HttpsRequestConfigurer.configure(follow).build().sendDirectedMessage(tarEmail, targetId, "NewFollower", Long.valueOf(0)).execute();
									}
								}
							}
						}
						
					}
				}catch(Exception e){
					errorCount++;
				}
			}			
			return followed;
		}catch(Exception e){
			// Reached only from the null or empty checks or client construction; the action name
			// is attached to the Crashlytics report.
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "SetMultipleFollowRelationshipsAsyncTask::doInBackground");
			return null;
		}
	}
	
	/**
	 * Runs on the UI thread from onPostExecute and passes the result through unchanged, null
	 * included.
	 */
	protected void deliverResult(List<Relationship>result) {
		super.onPostExecute(result);
		if(callback != null)
			callback.onFollowsSaved(result);
    }
	
	@Override
	protected List<Relationship> doInBackground(Relationship... params) {
		return followAll(params);
	}
	
	@Override
	protected void onPostExecute(List<Relationship> result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

}
