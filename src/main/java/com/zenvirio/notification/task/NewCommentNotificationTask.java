/*
 * Notifies every device of a poll's owner about a new comment, on a background thread. It looks up
 * the owner's devices by e-mail. For each device with a usable registration id, it builds a
 * message from the commenter's display name, a localized text and the poll question, then sends it
 * with the poll's key. A failed single send is logged to Crashlytics and skipped, while any other
 * exception makes the result false. The flag reaches listener through onPostExecute.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.deviceinfo.DeviceInfoApi;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.deviceinfo.model.DeviceInfo;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.listeners.AddRemoveResultsCheckListener;

import java.util.ArrayList;
import java.util.List;

// Sends a notification for a new comment made on a certain poll.
// NOTE: Sends a notification to all devices of the owner of the poll.
public class NewCommentNotificationTask extends AsyncTask<Object, Void, Boolean> {

    public AddRemoveResultsCheckListener listener = null;

    /**
     * Context of the app, needed for accessing string resources.
     */
    private Context context = null;

    /**
     * @param theContext Current app context.
     */
    public NewCommentNotificationTask(Context theContext) {
        // A null context leaves the field null, so the later getString throws inside
        // doInBackground and the task returns false.
        if (theContext != null)
            context = theContext;
    }

    /**
     * @param poll The new comment and the poll it was added to.
     * @return True if the async task succeeded, else false.
     */
    @Override
    protected Boolean doInBackground(Object... poll) {
        Boolean retVal = false;
        // messagesSent records only that the device lookup returned a collection, not that
        // anything was delivered.
        Boolean messagesSent = false;

        try {
            // Thrown into the outer catch, so null params give false and a Crashlytics report.
            if (poll == null)
                throw new NullPointerException("SendNewCommentNotification::Params cannot be null.");

            // poll[0] must be the Comment and poll[1] the Poll. A wrong type throws
            // ClassCastException, which the outer catch handles.
            Comment comment = (Comment) poll[0];
            Poll target = (Poll) poll[1];
            String targetOwner = target.getUserEmail();

            DeviceInfoApiBuilder builder = new DeviceInfoApiBuilder(
                    com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
                    new NewCommentCallback(this));
            DeviceInfoApi query = HttpsRequestConfigurer.configure(builder).build();
            // Blocking lookup of all devices registered to the poll owner's e-mail.
            DeviceInfoCollection apis = query.listUserDevices(targetOwner).execute();

            // The list only ever holds this one collection; the nested loops below walk it as a
            // list of collections.
            List<DeviceInfoCollection> theDevices = null;
            if (apis != null) {
                messagesSent = true;
                theDevices = new ArrayList<DeviceInfoCollection>();
                theDevices.add(apis);
            }

            if (messagesSent) {
                MessageEndpoint endpointBuilder = new MessageEndpoint(
                        com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
                        new NewCommentToMembersCallback(this));
                if (theDevices != null) {
                    for (DeviceInfoCollection deviceList : theDevices) {
                        List<DeviceInfo> memberDevices = deviceList.getItems();
                        if (memberDevices != null)// A single users devices.
                        {
                            for (DeviceInfo device : memberDevices) {
                                // The text is rebuilt for each device but comes out the same:
                                // poster P, text T and question Q give "P T: Q".
                                StringBuilder sb = new StringBuilder();
                                sb.append(comment.getPosterDisplayName());
                                sb.append(" ");
                                sb.append(context.getString(R.string.posted_new_comment));
                                sb.append(": ");
                                sb.append(target.getQuestion());
                                String targetDevice = sb.toString();
                                String memberEmail = device
                                        .getDeviceRegistrationID();
                                // Devices whose registration id is "" or "NotSet" are skipped. A
                                // null id throws here, and the outer catch then ends the whole
                                // loop.
                                if (memberEmail.equals("") || memberEmail.equals("NotSet"))
                                    continue;// Member has not opted-in for notifications.

                                try {
                                    // A request client is built from the same builder for every
                                    // device. A failure is caught per device, so the other devices
                                    // still get their message.
                                    HttpsRequestConfigurer.configure(endpointBuilder).build()
                                            .sendDirectedMessage(targetDevice, memberEmail, "NewComment", target.getKey())
                                            .execute();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Logs the exception and records, as the current action, which
                                    // device owner missed the message.
                                    com.crashlytics.android.Crashlytics.logException(ex);
                                    com.crashlytics.android.Crashlytics.setString("current_action", "SendNewCommentNotification::doInBackground:A single message not sent to:" + device.getDeviceOwner());
                                }
                            }
                        }
                    }
                    // True once the lookup returned a collection, even when the list is empty or
                    // every send failed.
                    retVal = true;// Handles only nulls in the list, and single errors in sending.
                } else
                    retVal = false;
            } else
                retVal = false;

        } catch (Exception ex) {
            // Any failure outside the per-device sends lands here and leaves retVal false.
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(ex);
            com.crashlytics.android.Crashlytics.setString("current_action", "SendNewCommentNotification::doInBackground");
        }

        return retVal;
    }

    /**
     * @param success Whether the notifications were sent.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Unlike the other tasks here, listener is called with no null check, so it has to be set
        // before the task completes.
        listener.onResult(success);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
