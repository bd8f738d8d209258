/*
 * Notifies one recipient about a new reply. It looks up the recipient's devices by email through
 * the DeviceInfo API and then sends a "NewReply" push message to each registered device. Callers
 * run execute(comment, recipientEmail, poll). doInBackground calls sendInBackground, and the
 * Boolean result goes through deliverResult to the listener. The lookup must succeed before any
 * message is sent. A failure to send to one device is logged and does not stop the others.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.deviceinfo.model.DeviceInfo;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.ReplyListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.crashlytics.android.Crashlytics;

/**
 * AsyncTask for sending messages to named members about a new comment.
 */
public class ReplyNotifyTask extends AsyncTask<Object, Object, Boolean> {
	/**
	 * listens for success/failure
	 */
	public ReplyListener listener = null;
	
	/**
	 * A non-null context is required for any send, because the message text is read from a string
	 * resource.
	 */
	private Context context = null;
	
	public ReplyNotifyTask(Context context) {
		if (context != null) {
			this.context = context;
		}
	}
	
	
	/**
	 * Returns true only when the lookup returned a collection and the device loop finished, even
	 * if some sends failed. Every exception is caught below, so the result is false instead.
	 */
	protected Boolean sendInBackground(Object... params) {
		Boolean rtn = false;
		Boolean foundLookups = false;
		DeviceInfoCollection lookups = null;
		try {
			if (params != null) {	
				Comment reply = (Comment) params[0];
				String recipient_email = (String) params[1];
				Poll poll = (Poll) params[2];
				
				DeviceInfoApiBuilder builder = new DeviceInfoApiBuilder(
	    					 	 com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
	    						 new com.google.api.client.json.gson.GsonFactory(),
	    						 new ReplyLookupCallback(this));
			      

					// A blocking network call. It is configured through HttpsRequestConfigurer
					// before build, and an exception from it skips all sends.
					lookups = HttpsRequestConfigurer.configure(builder).build().listUserDevices(recipient_email).execute();
					List<DeviceInfoCollection> lookupList = null;
					if (lookups != null) {
						foundLookups = true;
						// The single lookup result is wrapped in a one-element list, so the loop
						// below runs exactly once.
						lookupList = new ArrayList<DeviceInfoCollection>();
						lookupList.add(lookups);
					}
				
			
				if (foundLookups) {
					
					MessageEndpoint deliverer = 
				 		new MessageEndpoint(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), 
				 			      new com.google.api.client.json.gson.GsonFactory(),
				 			      new ReplyDeliveryCallback(this));
					
					if (lookupList != null) {
						Iterator<DeviceInfoCollection> it = lookupList.iterator();
						
						while (it.hasNext()) {
							DeviceInfoCollection lookup = it.next();
							List<DeviceInfo> devices = lookup.getItems();
							
							if (devices != null) {
								Iterator<DeviceInfo> it2 = devices.iterator();
								while(it2.hasNext()) {
									DeviceInfo device = it2.next();
									
									// The same text is rebuilt for each device.
									String messageText = reply.getPosterDisplayName() 
										+ " "
										+context.getString(R.string.posted_new_reply)
										+": " 
										+poll.getQuestion();
									
									String senderRegistrationID = device.getDeviceRegistrationID();
									
									// Devices whose registration id is empty or "NotSet" are
									// skipped.
									if (!senderRegistrationID.equals("") && !senderRegistrationID.equals("NotSet")) {
										try {
											HttpsRequestConfigurer.configure(deliverer)
												.build()
												.sendDirectedMessage(messageText,                    // message
													senderRegistrationID,    // target device registration id
													"NewReply",            // notification type
													poll.getKey()) // the poll's key
												.execute();
										} catch (Exception e) {
											e.printStackTrace();
											Crashlytics.logException(e);
											Crashlytics.setString("current_action", "SendNewReplyNotificationAsyncTask::doInBackground:"
												+ "A single message not sent to:"+device.getDeviceOwner());
										}
									}
								}
							}
						}
						// Reached only after the loop ends, so individual send failures do not
						// change this value.
						rtn = true;
					}
				}
			} else {
				// Caught by the outer catch, so null params produce false instead of escaping the
				// task.
				throw new NullPointerException("SendNewReplyNotificationAsyncTask::Params cannot be null.");
			}
				
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "SendNewReplyNotificationAsyncTask::doInBackground");
		}
		return rtn;
	}
	
	/**
	 * passes the results of sendInBackground() to the connected listener.
	 * @param result
	 */
	protected void deliverResult(Boolean result)
	{
		super.onPostExecute(result);
		// The listener must be assigned before the task finishes, because it is called
		// unconditionally.
		listener.onReplyNotificationsSent(result);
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
