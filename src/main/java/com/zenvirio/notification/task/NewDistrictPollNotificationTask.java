/*
 * Notifies the members of a district about a new poll, using values fixed in the constructor
 * rather than execute params. doInBackground first checks that every value is present. It then
 * builds a message from the current user's display name, two localized texts, the poll title and
 * the district name, and sends it with the district id in one server call. A failure is printed
 * and logged to Crashlytics; nothing reports back to the caller.
 */
package com.zenvirio.notification.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.poll.message.MessageEndpoint;
import com.zenvirio.poll.message.MessageEndpointRequests;
import com.zenvirio.model.CurrentUser;

/**
 * Sends notifications to all members of the given district when a new poll has been added to the district
 */
public class NewDistrictPollNotificationTask extends AsyncTask<Void, Void, Void>
{
    /**
     * All five fields are set once in the constructor and only read afterwards, so one instance
     * carries one notification.
     */
    private Context context = null;
    private Long pollId = null;
    private String pollTitle = null;
    private Long districtId = null;
    private String districtName = null;

    public NewDistrictPollNotificationTask(Context theContext,
                                           Long thePollId,
                                           String theTitle,
                                           Long theDistrictId,
                                           String theDistrictName)
    {
        context = theContext;
        pollId = thePollId;
        pollTitle = theTitle;
        districtId = theDistrictId;
        districtName = theDistrictName;
    }

    /**
     * Sends nothing if any input is missing or districtId is -1; the task always returns null, so
     * callers get no result.
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        if (pollId != null
                && pollTitle != null
                && !pollTitle.isEmpty()
                && districtId != null
                && districtId != -1
                && districtName != null
                && !districtName.isEmpty())
        {

            // The client is built only after the checks pass, so invalid input costs no network
            // setup.
            NewDistrictPollCallback pollCb = new NewDistrictPollCallback(this);
            MessageEndpoint endpointBuilder = new MessageEndpoint(
                    com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), pollCb);
            MessageEndpointRequests endpoint = HttpsRequestConfigurer.configure(endpointBuilder).build();

            // For user name U, texts A and B, title T and district D the message is "U A: T, B D".
            StringBuilder sb = new StringBuilder();
            sb.append(CurrentUser.getInstance().getDisplayName());
            sb.append(" ");
            sb.append(context.getString(R.string.published_new_poll));
            sb.append(": ");
            sb.append(pollTitle);
            sb.append(", ");
            sb.append(context.getString(R.string.published_new_poll_in_district));
            sb.append(" ");
            sb.append(districtName);

            String message = sb.toString();

            String messageType = "NewPollInDistrict";

            try
            {
                // The call carries districtId, not pollId, which only takes part in the check
                // above; failures are printed and not retried.
                endpoint.sendPollNotificationForDistrictMembers(districtId,
                        message, messageType).execute();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Crashlytics receives the exception along with a current_action string that names
                // this step.
                com.crashlytics.android.Crashlytics.logException(ex);
                com.crashlytics.android.Crashlytics.setString("current_action", "ServerSideSendNewDistrictPollNotification::doInBackground");
            }
        }

        return null;
    }
}
