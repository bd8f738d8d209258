package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.model.CurrentUser;

// Notify district members when someone joins their district.
public class DistrictMemberJoinNotificationTask extends AsyncTask<Object, Void, Void> {

    /**
     * Context of the app, needed for accessing string resources.
     */
    private Context context = null;

    /**
     * @param theContext Current app context.
     */
    public DistrictMemberJoinNotificationTask(Context theContext) {
        context = theContext;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Object... params) {


        // Needs a context and parameters; params[0] must be the Long group key and params[1] the
        // String user name.
        if (context != null &&
                params != null &&
                params.length != 0) {

            Long groupKey = (Long) params[0];
            String userName = (String) params[1];

            // Without a group key nothing is sent.
            if (groupKey != null) {
                String senderEmail = CurrentUser.getInstance().getEmail();
                String senderName = CurrentUser.getInstance().getDisplayName();
                // The text reads "<display name> <join text> <user name>;;<own e-mail>"; the same
                // e-mail is also passed as the new member's.
                StringBuilder sb = new StringBuilder();
                sb.append(senderName);
                sb.append(" ");
                sb.append(context.getString(R.string.new_district_join_notification_single));
                sb.append(" ");
                sb.append(userName);
                sb.append(";;");
                sb.append(senderEmail);
                String message = sb.toString();

                // Set up Callback object.
                DistrictMemberJoinCallback memjoinCb = new DistrictMemberJoinCallback(this);
                MessageEndpoint endpointBuilder = new MessageEndpoint(
                        com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), memjoinCb);
                MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();

                // Send failures are only printed; the task returns null either way.
                try {
                    endpoint.sendDistrictJoinNotification(
                            groupKey, message, senderEmail, "DistrictMemberJoin").execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }
}
