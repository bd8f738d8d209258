/*
 * Sends an approval notice for a district join request to one receiver, on a background thread.
 * Params are positional: receiver e-mail, district name, then district key. The message is the
 * localized approval text followed by the district name. onPostExecute passes the flag from
 * doInBackground to listener.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.listeners.NotificationDiscardListener;

// Notifies the user of a response to a request to join a district.
public class DistrictJoinResponseNotificationTask extends AsyncTask<Object, Void, Boolean> {

    public NotificationDiscardListener listener = null;
    private Context context = null;

    /**
     * @param theContext Current app context.
     */
    public DistrictJoinResponseNotificationTask(Context theContext) {
        context = theContext;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Object... params) {

        Boolean retSentness = false;
        // Null or empty params return false. The casts below read params[0] to params[2] as
        // String, String and Long.
        if (params == null || params.length == 0)
            return retSentness;

        String receiver = (String) params[0];
        String districtName = (String) params[1];
        Long districtKey = (Long) params[2];

        // Set up Callback object.
        DistrictJoinResponseCallback jrCb = new DistrictJoinResponseCallback(this);
        MessageEndpoint endpointBuilder = new MessageEndpoint(
                com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), jrCb);
        MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();


        StringBuilder sb = new StringBuilder();
        // Only the approved text is used here; for text A and district N the message is "A N".
        sb.append(context.getString(R.string.district_join_response_notification_single_approved));
        sb.append(" ");
        sb.append(districtName);
        String message = sb.toString();

        try {
            endpoint.sendDistrictJoinResponse(
                    districtKey, receiver, message, "DistrictJoinResponse").execute();
            // Set only when execute does not throw; an exception is printed and the result stays
            // false.
            retSentness = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retSentness;
    }

    /**
     * @param success Whether the join response notification was sent.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Called on the main thread, and only when a listener has been set.
        if (listener != null)
            listener.onJoinResponseSent(success);
    }
}
