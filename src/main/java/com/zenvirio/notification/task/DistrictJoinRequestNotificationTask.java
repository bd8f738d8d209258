/*
 * Sends the current user's request to join a district to the server, on a background thread, in
 * one call keyed by the district's key. The message is the user's display name, a localized text
 * and the district name, followed by the user's e-mail after a ";;" separator. The result flag
 * reaches listener through onPostExecute.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.j.model.Group;
import com.zenvirio.listeners.DistrictListener;
import com.zenvirio.model.CurrentUser;

// Notifies the district creator of a join request.
public class DistrictJoinRequestNotificationTask extends AsyncTask<Group, Void, Boolean> {

    public DistrictListener listener = null;
    private Context context = null;

    /**
     * @param theContext Current app context.
     */
    public DistrictJoinRequestNotificationTask(Context theContext) {
        context = theContext;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Group... params) {
        Boolean retSentness = false;
        // With no context, getString could not run, so the task returns false before touching the
        // network.
        if (context == null)
            return retSentness;

        // Null or empty params skip all work and return false; params after the first are ignored.
        if (params != null && params.length != 0) {
            Group district = params[0];
            String name = district.getName();
            Long districtKey = district.getKey();

            String senderEmail = CurrentUser.getInstance().getEmail();
            String senderName = CurrentUser.getInstance().getDisplayName();
            StringBuilder sb = new StringBuilder();
            sb.append(senderName);
            sb.append(" ");
            sb.append(context.getString(R.string.district_join_request_notification_single));
            sb.append(" ");
            sb.append(name);
            // For display name D, text T, district N and e-mail E the message is "D T N;;E", so
            // the part after ";;" is the sender's e-mail.
            sb.append(";;");
            sb.append(senderEmail);
            String message = sb.toString();

            // Set up Callback object.
            DistrictJoinRequestCallback jrCb = new DistrictJoinRequestCallback(this);
            MessageEndpoint endpointBuilder = new MessageEndpoint(
                    com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), jrCb);
            MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();

            try {
                endpoint.sendDistrictJoinRequest(districtKey, message,
                        "DistrictJoinRequest").execute();
                // True means only that execute returned without throwing; the response is not
                // read.
                retSentness = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return retSentness;

    }

    /**
     * @param success Whether the join request notification was sent.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Runs on the main thread with the flag from doInBackground; with no listener set, the
        // result is dropped.
        if (listener != null)
            listener.onJoinRequestResult(success);
    }
}
