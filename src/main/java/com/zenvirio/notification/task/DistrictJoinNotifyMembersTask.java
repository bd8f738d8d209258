/*
 * Tells the devices of a district's creator, on a background thread, that someone joined. It looks
 * up the creator's devices by e-mail, builds one message, and sends it to each device that has a
 * registration id. Two clients are built, one for the lookup and one for messaging, and each gets
 * an initializer that holds this task. doInBackground returns whether any send worked, and
 * onPostExecute hands that flag to listener on the main thread when one is set.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.deviceinfo.DeviceInfoApi;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.deviceinfo.model.DeviceInfo;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.j.model.Group;
import com.zenvirio.listeners.NotificationSentListener;
import com.zenvirio.model.CurrentUser;

// Notifies the devices of the district creator that a new member has joined.
public class DistrictJoinNotifyMembersTask extends AsyncTask<Group, Void, Boolean> {

    public NotificationSentListener listener = null;
    private Context context = null;

    /**
     * @param theContext Current app context.
     */
    public DistrictJoinNotifyMembersTask(Context theContext) {
        context = theContext;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Group... params) {
        // Null or empty params return false before any network call; only params[0] is used.
        if (params == null)
            return false;
        if (params.length == 0)
            return false;

        Boolean retSentness = false;
        Group group = params[0];
        String ownerEmail = group.getCreatorEmail();
        String groupName = group.getName();
        Long groupKey = group.getKey();

        // Each client gets its own transport and Gson factory and passes through
        // HttpsRequestConfigurer before build.
        DeviceInfoApiBuilder builder = new DeviceInfoApiBuilder(
                com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
                new DistrictMemberQueryCallback(this));
        DeviceInfoApi deviceInfos = HttpsRequestConfigurer.configure(builder).build();

        MessageEndpoint endpointBuilder = new MessageEndpoint(
                com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
                new DistrictMemberNotifyCallback(this));
        MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();


        try {
            // A single blocking lookup; if it throws, the outer catch prints the error and the
            // method returns false.
            DeviceInfoCollection devices = deviceInfos.listUserDevices(ownerEmail).execute();
            if (devices == null)
                return retSentness;
            if (devices.getItems() == null)
                return retSentness;

            // The message names the current user, not the group's creator: for display name U,
            // join text J and group G it reads "U J G".
            String creatorName = CurrentUser.getInstance().getDisplayName();
            StringBuilder sb = new StringBuilder();
            sb.append(creatorName);
            sb.append(" ");
            sb.append(context.getString(R.string.new_district_join_notification_single));
            sb.append(" ");
            sb.append(groupName);
            String message = sb.toString();

            for (DeviceInfo device : devices.getItems()) {
                if (device == null)
                    continue;
                try {
                    // Devices without a registration id are skipped. A failed send is printed and
                    // the loop moves on, so one bad device does not stop the rest.
                    if (device.getDeviceRegistrationID() == null)
                        continue;
                    endpoint.sendDirectedMessage(message,
                            device.getDeviceRegistrationID(), "DistrictMemberJoin", groupKey).execute();
                    // Set after any execute that does not throw, so one delivery out of three
                    // still gives true.
                    retSentness = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // True only if at least one send succeeded.
            return retSentness;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retSentness;
    }

    /**
     * @param success Whether the notifications were sent.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        // listener is read only here, so it must be set before the task finishes to receive the
        // flag.
        super.onPostExecute(success);
        if (listener != null)
            listener.onNotificationSent(success);
    }

}
