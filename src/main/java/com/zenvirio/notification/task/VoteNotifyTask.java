/*
 * Sends a single "NewVote" push message about a poll to one device registration id. The parameters
 * are read in a fixed order: pollOwner (Long), pollQuestion (String), isAnonymousVote (Boolean),
 * registration id (String). Nothing is reported back and there is no listener.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.model.CurrentUser;

/**
 * Task for sending a new-vote message to a device.
 */
public class VoteNotifyTask extends AsyncTask<Object, Object, Void> {
	
	private Context context = null;
	public VoteNotifyTask(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the send is inside a try block. Cast errors, a null flag, a null context or a null
	 * registration id throw out of doInBackground.
	 */
	public Void sendInBackground(Object... params) {
		if (params != null) {
			Long  pollOwner = (Long) params[0];
			String pollQuestion = (String) params[1];
			Boolean isAnonymousVote = (Boolean) params[2];
			String targetDeviceRegistration = (String) params[3];
			
			MessageEndpoint deliverer = 
		 		new MessageEndpoint(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), 
		 			      new com.google.api.client.json.gson.GsonFactory(),
		 			      new VoteCallback(this));
		
			// Anonymous votes use resource text without the voter's display name. Both branches
			// need a non-null context.
			String messageText = !isAnonymousVote ? CurrentUser.getInstance().getDisplayName() + " "
		               +context.getString(R.string.voted_on_poll)
		               +" "+pollQuestion
		               : context.getString(R.string.anonymous_voted_on_poll)
		               +" "+pollQuestion;
		
	
			
			// Empty or "NotSet" ids send nothing. Send failures are only printed.
			if (!targetDeviceRegistration.equals("") && !targetDeviceRegistration.equals("NotSet")) {
				try {

					HttpsRequestConfigurer.configure(deliverer)
						.build()
						.sendDirectedMessage(messageText,                    // message
							targetDeviceRegistration,    // target device registration id
							"NewVote",            		  // notification type
							pollOwner) 					 // key passed along with the notification
						.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	@Override
	public Void doInBackground(Object... params)
	{
		return sendInBackground(params);
	}
}
