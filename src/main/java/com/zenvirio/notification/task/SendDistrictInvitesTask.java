package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.j.model.Group;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

// Sends district invite notifications to the given e-mail addresses.
public class SendDistrictInvitesTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Handle to app context, needed for retrieving string resources
     */
    private Context context;

    /**
     * The associated invite
     */
    private Group invite;

    /**
     * Constructor
     *
     * @param theContext Current app context.
     * @param theInvite  The invite associated with the district.
     */
    public SendDistrictInvitesTask(Context theContext, Group theInvite) {
        context = theContext;
        invite = theInvite;
    }

    /**
     * @param Toemails The emails to which we want to send the invite notifications.
     * @return true if AsyncTask succeeded at its job, else false.
     */
    @Override
    protected Boolean doInBackground(String... Toemails) {
        // Stays false when an empty array is passed, so a call with no addresses reports failure
        // without any request.
        Boolean retval = false;

        try {
            // A null array becomes an exception so it is caught below and reported as false.
            if (Toemails == null)
                throw new NullPointerException("SendDistrictInvitesAsyncTask::Params cannot be null.");

            if (Toemails.length != 0) {
                List<String> listOfUsers = new ArrayList<String>();
                for (int i = 0; i < Toemails.length; i++)
                    listOfUsers.add(Toemails[i]);


                // Set up Callback object.
                DistrictInvitesCallback invitesCallback = new DistrictInvitesCallback(
                        this);
                MessageEndpoint endpointBuilder = new MessageEndpoint(
                        com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
                        invitesCallback);
                MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();

                // The text reads "<display name> <invite text> <district name>;;<own e-mail>",
                // with ";;" separating the e-mail.
                StringBuilder sb = new StringBuilder();
                sb.append(CurrentUser.getInstance().getDisplayName());
                sb.append(" ");
                sb.append(context
                        .getString(R.string.district_invite_notification_message));
                sb.append(" ");
                sb.append(invite.getName());
                sb.append(";;");
                sb.append(CurrentUser.getInstance().getEmail());

                String sender = sb.toString();

                // District key, text, the type tag and the address list go in one call; any
                // exception from it yields false.
                endpoint.sendDistrictInviteNotifications(invite.getKey(), sender, "DistrictInvite", listOfUsers).execute();
                retval = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(ex);
            com.crashlytics.android.Crashlytics.setString("current_action", "SendDistrictInvitesAsyncTask::doInBackground");
            retval = false;
        }

        return retval;
    }

    /**
     * @param success Whether the invites were sent.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        // The result is not handed to any listener.
        super.onPostExecute(success);
    }

}
