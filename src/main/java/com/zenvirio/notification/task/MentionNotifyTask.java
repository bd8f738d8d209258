/*
 * Sends "NewMention" push messages about a poll to every registered device in a list of device
 * lookups, and reports the result on the UI thread. Callers run execute(poll, lookups).
 * doInBackground passes the arguments to sendInBackground, and the Boolean result goes from
 * onPostExecute through deliverResult to the listener. One message endpoint is reused for all
 * sends. A failure to send to one device is logged and does not stop the loop.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.deviceinfo.model.DeviceInfo;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.MentionListener;
import com.zenvirio.model.CurrentUser;

import java.util.Iterator;
import java.util.List;

import com.crashlytics.android.Crashlytics;

/**
 * AsyncTask for sending messages to named members about being mentioned in a comment.
 */
public class MentionNotifyTask extends AsyncTask<Object, Object, Boolean> {
	/**
	 * When context is null, the message uses fixed English text instead of the string resource.
	 */
	private Context context = null;
	
	public MentionNotifyTask(Context context) 
	{
		this.context = context;
	}	
	/**
	 * listens for success/failure.
	 */
	public MentionListener listener = null;
	

	/**
	 * Returns true once a non-null lookup list has been fully walked, even if single sends failed.
	 * Returns false when the lookup list is null or when any exception escapes the inner send, for
	 * example a ClassCastException on params.
	 */
	protected Boolean sendInBackground(Object... params) {
		Boolean rtn = false;
		if (params != null) {
			try {
				if (params.length != 2) {
					// the exception is only created, not thrown; the task goes on with the given params
					new IllegalArgumentException("SendNewMentionsNotificationAsyncTask::Params object is not valid");
				}
				Poll poll = (Poll) params[0]; // the poll whose comments contain the mentions
				@SuppressWarnings("unchecked")
				List<DeviceInfoCollection> lookups = (List<DeviceInfoCollection>) params[1];

				MessageEndpoint deliverer = 
			 		new MessageEndpoint(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), 
			 			      new com.google.api.client.json.gson.GsonFactory(),
			 			      new MentionCallback(this));
				
				if (lookups != null) {
					Iterator<DeviceInfoCollection> it = lookups.iterator();
					
					while (it.hasNext()) {
						DeviceInfoCollection lookup = it.next();
						List<DeviceInfo> devices = lookup.getItems();
						// Built once for each lookup and shared by all of that lookup's devices.
						String messageText = null;
						if (context != null) {
							messageText = CurrentUser.getInstance().getDisplayName() + " "
						    		+context.getString(R.string.has_mentioned_you)+" "+poll.getQuestion();
						} else {
							messageText = CurrentUser.getInstance().getDisplayName()+ " has mentioned you in the comments of : "+poll.getQuestion();
						}
						
						if (devices != null) {
							Iterator<DeviceInfo> it2 = devices.iterator();
							while(it2.hasNext()) {
								DeviceInfo device = it2.next();
	
								
								String senderRegistrationID = device.getDeviceRegistrationID();
								
								// Empty or "NotSet" ids are skipped. A null id throws here,
								// outside the inner try, so the outer catch ends the whole run
								// with false.
								if (!senderRegistrationID.equals("") && !senderRegistrationID.equals("NotSet")) {
									try {
										HttpsRequestConfigurer.configure(deliverer)
											.build()
											.sendDirectedMessage(messageText,                    // message
												senderRegistrationID,    // target device registration id
												"NewMention",            // notification type
												poll.getKey()) // the poll's key
											.execute();
	
									} catch (Exception e) {
										// Only this device is affected. The loop continues with
										// the next one.
										e.printStackTrace();
										Crashlytics.logException(e);
										Crashlytics.setString("current_action", "SendNewMentionsNotificationAsyncTask::doInBackground:"
											+ "A single message not sent to:"+device.getDeviceOwner());
									}
								}
							}
						}
					}
					rtn = true;
				} else {
					rtn = false; // no device lookups were given
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "SendNewMentionsNotificationAsyncTask::doInBackground");
				rtn = false;
			}
		} else {
			// Thrown outside the try block, so it escapes doInBackground instead of producing
			// false.
			throw new NullPointerException("SendNewMentionsNotificationAsyncTask::Params cannot be null");
		}
		return rtn;
	}

	/**
	 * pass the results of sendInBackground() to the connected listener.
	 * @param result
	 */
	protected void deliverResult(Boolean result)
	{
		// Calls AsyncTask's own version, so this does not re-enter the override below that calls
		// deliverResult.
		super.onPostExecute(result);
		// The listener must be assigned before the task finishes, because it is called
		// unconditionally.
		listener.onMentionNotificationsSent(result);
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		return sendInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		deliverResult(result);
	} 

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
}
