/*
 * Receives push messages through the GCM base service, checks them against the user's notification
 * settings, and posts one Android status-bar notification for each message type and id. onMessage
 * reads the type, text and load extras and passes them to one display method per type; unknown
 * types and old app versions fall back to displayGenericNotification. Each display method runs the
 * same steps in order: parse the load into an int id, store a NotificationModel row through
 * VotrCacheHelper, count the stored rows with that id and type, pick a target activity from the
 * VotrApplication flags, then build and post the notification with the type as its tag. The count
 * chooses between the single-message layout and a summary text with a badge number, so the insert
 * must come before the count query. The notificationBuilder and notificationManager fields are
 * reassigned on every post, and apiClient is used only to delete the registration when the device
 * unregisters.
 */
package com.zenvirio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;
import com.zenvirio.app.AppConstants;
import com.zenvirio.deviceinfo.DeviceInfoApi;
import com.zenvirio.deviceinfo.DeviceInfoApiBuilder;
import com.zenvirio.model.NotificationModel;
import com.zenvirio.model.VotrCacheHelper;

import java.io.IOException;
import java.util.List;

/**
 * The GCM base class calls onRegistered, onError, onMessage and onUnregistered on this service and
 * passes them a context; the display methods below are reached only through onMessage.
 */
public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

	/**
	 * Built once in the constructor and final afterwards; within this class it is used only by
	 * onUnregistered to delete a registration id on the backend.
	 */
	private final DeviceInfoApi apiClient;
	/**
	 * Shared builder that every display method overwrites with a new instance before it sets
	 * anything, so no icon, text or intent carries over from one post to the next.
	 */
	NotificationCompat.Builder notificationBuilder;
	/**
	 * Fetched again from the context right before each notify call; it keeps no state that a later
	 * post relies on.
	 */
	private NotificationManager notificationManager;

	/**
	 * The same sender id literal is passed to GCMRegistrar.register in registerDevice, so the two
	 * places name the same sender.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
		// The API client is assembled from the Android-compatible HTTP transport, the Gson JSON
		// factory and a ServiceResponseHandler that is given this service.
		DeviceInfoApiBuilder apiBuilder = new DeviceInfoApiBuilder(
				com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
				new ServiceResponseHandler(this));
		// HttpsRequestConfigurer.configure takes the builder and returns an object whose build()
		// gives the client; constructing the service therefore always builds the client, even for
		// messages that never use it.
		apiClient = HttpsRequestConfigurer.configure(apiBuilder).build();

	}

	/**
	 * Static, so an activity can call it without a service instance. GCMRegistrar.checkDevice and
	 * checkManifest throw when the device or the manifest can't support GCM; nothing here catches
	 * them, so register is reached only when both pass and the caller sees any failure.
	 */
	public static void registerDevice(Context context) {

		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
	}

	/**
	 * The library delivers the result later through onUnregistered, which is where the backend
	 * copy of the id is deleted.
	 */
	public static void clearRegistration(Context context) {
		GCMRegistrar.unregister(context);
	}

	/**
	 * Stores a DistrictInvite row for the load id, counts the rows stored under that id and type,
	 * and posts or replaces the notification tagged "DistrictInvite" with that id. An optional
	 * sender e-mail after ";;" is kept in the row and cut from the shown text. A count of two or
	 * more switches to a summary made from string resources plus the message text from its first
	 * colon on.
	 */
	private void displayDistrictInviteNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// The load is parsed as a long and narrowed to int, so "42" gives id 42, and "4294967338"
		// (2^32 + 42) also narrows to 42. This line sits outside every try block here: an empty or
		// non-numeric load throws NumberFormatException back to onMessage, which logs it, and
		// nothing is stored or posted.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		// If the application context can't be obtained, context stays null; the store and count
		// steps below are then skipped and the count stays at -1.
		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictInviteNotification::getApplicationContext failed");

		}
		
		//The text after ";;" in the message is the sender's e-mail.
		//It is stored with the notification but not used to launch.
		String senderEmail = "NotSet";

		// For "Invite text;;abc" the tail ";;abc" loses its separator to give "abc", and the
		// message is cut to "Invite text". Because replace removes every ";;", "a;;b;;c" gives
		// sender "bc" and message "a". Without a separator the sender stays "NotSet" and the
		// message is unchanged.
		int districtSeparator = message.indexOf(";;");

		if (districtSeparator != -1) {
			senderEmail = message.substring(districtSeparator);
			senderEmail = senderEmail.replace(";;", "");
			message = message.substring(0, districtSeparator);
		}
		// Two nested catches: the inner one handles insert failures and leaves
		// notificationAddedSuccessfully false, which later keeps the id key out of the dismiss
		// broadcast; the notification itself is still built and posted.
		try {
			if (context != null) {
				//Cache a notification for every new district invite, so each invite is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// The row keeps the full long load next to the narrowed int id, so for a load
					// above the int range the two values differ. Every new row starts visible and
					// not viewed.
					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad(senderEmail);
					notification.setType("DistrictInvite");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					// The insert has to come before the count query below so that the count
					// includes this message; for the first invite under an id the count is then 1.
					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayDistrictInviteNotification::Saving notification to DB failed");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayDistrictInviteNotification");
		}

		// -1 stands for an unknown count (no context, a failed query or a null list). Since -1 <=
		// 1, an unknown count takes the single-message layout rather than the summary.
		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// The count is the size of whatever list the helper returns for this id and
					// type; rows of other types stored under the same id are not counted here.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "DistrictInvite");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayDistrictInviteNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayDistrictInviteNotification");
		}

		try {

			Intent intent = null;
			// The static flag is read when the notification is posted, not when it is tapped, so
			// the chosen target is fixed inside the PendingIntent even if the app's state changes
			// before the tap.
			if (!VotrApplication.pollListOpen) {

				//Votr is not alive; launch the main activity with the
				//messageLoad so it can decide what to show.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				// MainActivity receives the unparsed load string, the type and the int id, which
				// is all it gets to decide what to open.
				intent.putExtra("notificationIsSource", true);
				// SINGLE_TOP together with CLEAR_TOP makes an existing MainActivity in the task
				// take this intent through onNewIntent after the activities above it are finished,
				// instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "DistrictInvite");
				intent.putExtra("NotificationId", newNotificationId);
			} else {

				//Votr is alive; go to the notifications page.
				Log.i("GCMBaseIntentService", "District invite received while VotR is alive.");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Page key 3 is also used by the join request, join response, follower and
				// district member paths; the poll types use 0, votes 1, and comments, replies and
				// mentions 2.
				intent.putExtra("NotificationsPageKey", 3);
			}

			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "District Invite";

			// notificationText holds the same text as message and is used only as the ticker of
			// the single-message layout.
			notificationText.append(message);

			// The builder takes the possibly null context; the resource lookups further down check
			// context before use.
			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			// Each type sets its own action string on the dismiss intent, so GCMBroadcastReceiver
			// can tell which kind of notification was swiped away, and dismiss intents of
			// different types never match one another.
			destroyServiceIntent.setAction("DISTRICT_INVITE_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			// The id key is added only when the row was stored; if the insert failed, the dismiss
			// broadcast carries no extras at all.
			if (notificationAddedSuccessfully && notification != null) {
				extras.putInt("DistrictInviteNotificationKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			// Extras take no part in PendingIntent matching, so the request code is the
			// notification id. Each action and id pair maps to one broadcast PendingIntent.
			// FLAG_CANCEL_CURRENT replaces it with one that carries the newest extras for that id;
			// notifications under other ids keep their own dismiss broadcast.
			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			// With a context, the localized resource title replaces the English default set above;
			// the literal is used only when context is null.
			if (context != null)
				notificationTitleText = context.getString(R.string.district_invite_notification_title);
			else
				notificationTitleText= "District Invite";
			
			// Counts of -1, 0 and 1 all take this branch, which shows the raw message and a badge
			// number of 1.
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(message)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				
				String districtInviteNotificationMultipleText = "";
				// For "District invite: Hikers" the colon sits at index 15, so the suffix is ":
				// Hikers"; with 3 stored rows the text becomes substring_1 + " 3 " + substring_2 +
				// ": Hikers".
				int locationOfColonInMessageText = message.indexOf(":");

				try {
					if (locationOfColonInMessageText != -1) {

						// The substring starts at the colon itself, so the suffix keeps the colon
						// and its following space, and it is appended straight after the second
						// resource with no separator added.
						String partialDistrictInviteText = message.substring(locationOfColonInMessageText);
						if (partialDistrictInviteText != "") {
							if(context==null)
								districtInviteNotificationMultipleText = "You have " + numVisibleNotifications + " invitations to District" + partialDistrictInviteText;
							else{
								StringBuilder multipleNotificationTextBuilder = new StringBuilder ();
								multipleNotificationTextBuilder.append(context.getString(R.string.district_invite_notification_multiple_substring_1));
								multipleNotificationTextBuilder.append(" ");
								multipleNotificationTextBuilder.append(numVisibleNotifications);
								multipleNotificationTextBuilder.append(" ");
								multipleNotificationTextBuilder.append(context.getString(R.string.district_invite_notification_multiple_substring_2));
								multipleNotificationTextBuilder.append(partialDistrictInviteText);
								districtInviteNotificationMultipleText = multipleNotificationTextBuilder.toString();
							}
						}
						else {
							districtInviteNotificationMultipleText = "You have " + numVisibleNotifications + " District invitations";
						}
					} else {
						// With no colon in the message the summary uses substring_3, which carries
						// no part of the message text.
						if(context==null)
							districtInviteNotificationMultipleText = "You have " + numVisibleNotifications + " District invitations pending.";
						else{
							StringBuilder multipleNotificationTextBuilder = new StringBuilder ();
							multipleNotificationTextBuilder.append(context.getString(R.string.district_invite_notification_multiple_substring_1));
							multipleNotificationTextBuilder.append(" ");
							multipleNotificationTextBuilder.append(numVisibleNotifications);
							multipleNotificationTextBuilder.append(" ");
							multipleNotificationTextBuilder.append(context.getString(R.string.district_invite_notification_multiple_substring_3));
							districtInviteNotificationMultipleText = multipleNotificationTextBuilder.toString();
						}
					}
				} catch (Exception ex) {

					// Any exception while building the summary falls back to the same colon-free
					// wording as the branch above.
					if(context==null)
						districtInviteNotificationMultipleText = "You have " + numVisibleNotifications + " District invitations pending.";
					else{
						StringBuilder multipleNotificationTextBuilder = new StringBuilder ();
						multipleNotificationTextBuilder.append(context.getString(R.string.district_invite_notification_multiple_substring_1));
						multipleNotificationTextBuilder.append(" ");
						multipleNotificationTextBuilder.append(numVisibleNotifications);
						multipleNotificationTextBuilder.append(" ");
						multipleNotificationTextBuilder.append(context.getString(R.string.district_invite_notification_multiple_substring_3));
						districtInviteNotificationMultipleText = multipleNotificationTextBuilder.toString();
					}
				}

				// The summary layout shows the count as the badge number and inside the text,
				// while the ticker still shows the newest message only.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(districtInviteNotificationMultipleText)
				.setTicker(message)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(districtInviteNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);
			}

			// The request code is the notification id, so activity intents match only for the
			// same id. FLAG_UPDATE_CURRENT rewrites the extras in place for that id, and
			// notifications under other ids keep their own extras.
			intent.setAction("DistrictInvite");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// The tap intent is attached after both layout branches, so the single and summary
			// layouts open the same target.
			notificationBuilder.setContentIntent(action);
			// getSystemService is called on context; with a null context this throws, the catch
			// below logs it, and nothing is posted even though other steps ran.
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The tag and id together form the key: a later invite with the same id replaces this
			// entry in place with new text and badge, while a notification of another type that
			// shares the id keeps its own entry.
			notificationManager.notify("DistrictInvite", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			// Any failure from intent building up to notify ends here after the row has already
			// been stored, so the database can hold a row that was never shown.
			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayDistrictInviteNotification");
		}
	}

	/**
	 * Same flow as the invite method, for DistrictJoinRequest rows: split an optional ";;" e-mail
	 * into the row, store, count by id and type, then post under the tag "DistrictJoinRequest".
	 * Unlike the invite method, its summary layout also uses the summary text as the ticker.
	 */
	private void displayNewDistrictJoinRequestNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// Parsed before any try block, as in the invite method: a load of "7" gives id 7, while an
		// empty load throws to onMessage before anything is stored.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinRequestNotification::getApplicationContext failed");

		}

		//The text after ";;" in the message is the sender's e-mail.
		//It is stored with the notification but not used to launch.
		String senderEmail = "NotSet";

		// The e-mail tail is removed before storage, so both the stored text and the shown text
		// leave it out; "Request;;abc" stores "abc" as the string load and "Request" as the text.
		int districtSeparator = message.indexOf(";;");

		if (districtSeparator != -1) {
			senderEmail = message.substring(districtSeparator);
			senderEmail = senderEmail.replace(";;", "");
			message = message.substring(0, districtSeparator);
		}

		try {
			if (context != null) {
				//Cache a notification for every new district join request, so each request is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					// The helper is created lazily and reused by the count step below, which only
					// creates its own when this block did not get that far.
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad(senderEmail);
					notification.setType("DistrictJoinRequest");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					// The flag turns true only after insertNotification returns without throwing.
					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinRequestNotification::Saving notification to DB failed");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinRequestNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// If the insert above failed, the count may leave out this message, yet the
					// notification is still posted with whatever count comes back.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "DistrictJoinRequest");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinRequestNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinRequestNotification");
		}

		try {

			Intent intent = null;
			// While the app is marked open, taps always go to NotificationsActivity page 3 here;
			// notificationsOpen is checked only by the comment, reply, follower, vote, mention and
			// poll-closed methods.
			if (!VotrApplication.pollListOpen) {

				//Votr is not alive; launch the main activity with the
				//messageLoad so it can decide what to show.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "DistrictJoinRequest");
				// The int id travels alongside the unparsed load string, so the receiving activity
				// gets both the narrowed and the original form.
				intent.putExtra("NotificationId", newNotificationId);
			} else {
				//Votr is alive.  Launch the notifications activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("NotificationsPageKey", 3);
			}

			StringBuilder notificationText = new StringBuilder();
			// Starts at 0 and is recomputed with indexOf only in the summary branch; the single
			// layout never reads it.
			int locationOfColonInMessageText = 0;
			String notificationTitleText = "District Join Request";

			notificationText.append(message);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("DISTRICT_JOIN_REQUEST_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Each type puts its id under its own key name; this key pairs with the
				// DISTRICT_JOIN_REQUEST_NOTIFICATION_CANCELED action set above.
				extras.putInt("NewDistrictJoinRequestKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			// The request code is the notification id and the action string is type-specific, so
			// this dismiss intent never collides with one from another type posted under the same
			// id.
			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.district_join_request_notification_title);
			else
				notificationTitleText = "District Join Request";
			
			// A count of -1, 0 or 1 shows the raw message with badge 1.
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(message)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				// For "Join request for District: Hikers" the suffix is ": Hikers"; with 2 stored
				// rows the summary reads substring_1 + " 2 " + substring_2 + ": Hikers".
				locationOfColonInMessageText = message.indexOf(":");
				
				String multipleNotificationText = "";
				
				try {
					if (locationOfColonInMessageText != -1) {

						String partialJoinRequestText = message.substring(locationOfColonInMessageText);
						if (partialJoinRequestText != "") {
							if(context==null)
								multipleNotificationText = "You have " + numVisibleNotifications + " join requests to District: " + partialJoinRequestText;
							else{
								StringBuilder multipleNotificationTextBuilder = new StringBuilder ();
								multipleNotificationTextBuilder.append(context.getString(R.string.district_join_request_notification_multiple_substring_1));
								multipleNotificationTextBuilder.append(" ");
								multipleNotificationTextBuilder.append(numVisibleNotifications);
								multipleNotificationTextBuilder.append(" ");
								multipleNotificationTextBuilder.append(context.getString(R.string.district_join_request_notification_multiple_substring_2));
								multipleNotificationTextBuilder.append(partialJoinRequestText);
								multipleNotificationText = multipleNotificationTextBuilder.toString();
							}
						}
						else {
							multipleNotificationText = "You have " + numVisibleNotifications + " join requests to your District";
						}
					} else {
						// Without a colon the summary is the count between substring_1 and
						// substring_3, with no message text.
						if(context==null)
							multipleNotificationText = "You have " + numVisibleNotifications + " District join requests pending.";
						else{
							StringBuilder multipleNotificationTextBuilder = new StringBuilder ();
							multipleNotificationTextBuilder.append(context.getString(R.string.district_join_request_notification_multiple_substring_1));
							multipleNotificationTextBuilder.append(" ");
							multipleNotificationTextBuilder.append(numVisibleNotifications);
							multipleNotificationTextBuilder.append(" ");
							multipleNotificationTextBuilder.append(context.getString(R.string.district_join_request_notification_multiple_substring_3));
							multipleNotificationText = multipleNotificationTextBuilder.toString();
						}
					}
				} catch (Exception ex) {

					// Any exception during summary building falls back to the colon-free wording.
					if(context==null)
						multipleNotificationText = "You have " + numVisibleNotifications + " District join requests pending.";
					else{
						StringBuilder multipleNotificationTextBuilder = new StringBuilder ();
						multipleNotificationTextBuilder.append(context.getString(R.string.district_join_request_notification_multiple_substring_1));
						multipleNotificationTextBuilder.append(" ");
						multipleNotificationTextBuilder.append(numVisibleNotifications);
						multipleNotificationTextBuilder.append(" ");
						multipleNotificationTextBuilder.append(context.getString(R.string.district_join_request_notification_multiple_substring_3));
						multipleNotificationText = multipleNotificationTextBuilder.toString();
					}
				}

				// Here the ticker is the summary text itself; every other summary layout in this
				// class ticks the newest message instead.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(multipleNotificationText)
				.setTicker(multipleNotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(multipleNotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);
			}

			// The action string also separates the tap PendingIntents, so two types posted under
			// the same id get distinct activity PendingIntents even with equal request codes.
			intent.setAction("DistrictJoinRequest");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "DistrictJoinRequest" with the load id; a repeat with the same id updates this
			// single entry rather than adding another.
			notificationManager.notify("DistrictJoinRequest", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			// Reached after the row was stored, so a failure here leaves a stored row without a
			// visible notification.
			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinRequestNotification");
		}
	}

	/**
	 * Stores a DistrictJoinResponse row and posts under the tag "DistrictJoinResponse". There is
	 * no ";;" split and no colon parsing: the row's string load is empty and the summary is simply
	 * a count between two resource strings.
	 */
	private void displayNewDistrictJoinResponseNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// Same parse as the other typed methods: "15" gives id 15, and an empty load throws to
		// onMessage before the context lookup.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinResponseNotification::getApplicationContext failed");

		}

		// The message text is stored unchanged, since this type carries no e-mail tail.
		try {
			if (context != null) {
				//Cache a notification for every new district join response, so each response is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad("");
					notification.setType("DistrictJoinResponse");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinResponseNotification::Saving notification to DB failed");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinResponseNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// Only rows of this type under this id are counted; a stored join request with
					// the same id doesn't raise this count.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "DistrictJoinResponse");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinResponseNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinResponseNotification");
		}

		try {

			Intent intent = null;
			// Two targets only: MainActivity when the app isn't marked open, otherwise
			// NotificationsActivity page 3.
			if (!VotrApplication.pollListOpen) {

				//Votr is not alive; launch the main activity with the
				//messageLoad so it can decide what to show.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "DistrictJoinResponse");
				intent.putExtra("NotificationId", newNotificationId);
			} else {
				//Votr is alive.  Launch the notifications activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("NotificationsPageKey", 3);
			}

			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "District Join Response";

			notificationText.append(message);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("DISTRICT_JOIN_RESPONSE_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				extras.putInt("NewDistrictJoinResponseKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.district_join_response_notification_title);
			else
				notificationTitleText = "District Join Response";
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(message)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				// With 4 stored responses the summary is substring_1 + " 4 " + substring_2;
				// without a context the English literal with the count is used instead.
				String notificationMultipleText;
				if(context==null)
					notificationMultipleText = "You have " + numVisibleNotifications + " new District join responses.";
				else{
					StringBuilder notificationTextBuilder = new StringBuilder();
					notificationTextBuilder.append(context.getString(R.string.district_join_response_notification_multiple_substring_1));
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(numVisibleNotifications);
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(context.getString(R.string.district_join_response_notification_multiple_substring_2));
					notificationMultipleText = notificationTextBuilder.toString();
				}
				
				// The summary layout keeps the newest raw message as its ticker.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(notificationMultipleText)
				.setTicker(message)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);
			}

			intent.setAction("DistrictJoinResponse");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "DistrictJoinResponse" keeps this entry apart from request and invite entries
			// that may share the same numeric id.
			notificationManager.notify("DistrictJoinResponse", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictJoinResponseNotification");
		}
	}

	/**
	 * Handles NewComment: stores the row, counts rows under the load id, and posts under the tag
	 * "NewComment". Taps have three possible targets: MainActivity when the app isn't marked open,
	 * NotificationsActivity page 2 when notificationsOpen is also set, and ResultsActivity with
	 * the load otherwise.
	 */
	private void displayCommentNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// For comments the same load string also reaches MainActivity or ResultsActivity unparsed
		// as messageLoad, so the int id and the passed load can differ only when the load is
		// outside the int range.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayCommentNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every new comment, so each comment is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad("");
					notification.setType("NewComment");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					// Success is recorded only after the insert returns; this gates the id key on
					// the dismiss broadcast below.
					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayCommentNotification::Saving notification to DB failed");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayCommentNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// The count includes the row just stored when the insert succeeded, so the
					// second comment under one id gives 2 and switches to the summary layout.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "NewComment");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayCommentNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayCommentNotification");
		}

		try {

			Intent intent = null;
			// The checks are ordered: notificationsOpen is consulted only when pollListOpen is
			// true, so a cold start always goes through MainActivity.
			if (!VotrApplication.pollListOpen) {
				//Votr is not alive.  Launch the main activity with the messageLoad.
				Log.i("GCMBaseIntentService", "Votr is not alive, launching Main Activity");

				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "NewComment");
				intent.putExtra("NotificationId", newNotificationId);
			} else if (VotrApplication.notificationsOpen) {
				//Votr is alive and the notification activity is live.
				//Send the user to the notification activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				// Page 2 is shared by comments, replies and mentions.
				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("NotificationsPageKey", 2);
			} else {
				//Votr is alive.  Launch the Results page for the poll in the messageLoad.
				intent = new Intent(this, com.zenvirio.app.ResultsActivity.class);
				// ResultsActivity gets notificationIsSource and the unparsed load, but no type or
				// id extras.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("notificationIsSource", true);
				intent.putExtra("messageLoad", messageLoad);
			}

			// NotificationText and notificationText differ only in case: the String is used for
			// the content and big text, the StringBuilder only as the single-layout ticker.
			String NotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "New Comment";

			notificationText.append(NotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("COMMENT_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			// Key "CommentNotificationIdKey" pairs with the COMMENT_NOTIFICATION_CANCELED action;
			// it is present only when the row was stored.
			if (notificationAddedSuccessfully && notification != null) {
				extras.putInt("CommentNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_comment_notification_title);
			else
				notificationTitleText = "New Comment";	
			
			// Counts of -1, 0 and 1 show the comment text as is with badge 1.
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(NotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(NotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String commentNotificationMultipleText;

				// For "New comment on: Best pizza?" the colon is at index 14, so the suffix is ":
				// Best pizza?" and a count of 3 gives substring_1 + " 3 " + substring_2 + ": Best
				// pizza?".
				int locationOfColonInMessageText = message.indexOf(":");

				try {
					if (locationOfColonInMessageText != -1) {

						String partialCommentNotificationText = message.substring(locationOfColonInMessageText);
						if (partialCommentNotificationText != "") {
							if(context==null){
								commentNotificationMultipleText = "You have " + numVisibleNotifications + " comments on" + partialCommentNotificationText;
							}
							else{
								StringBuilder notificationTextBuilder = new StringBuilder();
								notificationTextBuilder.append(context.getString(R.string.new_comment_notification_multiple_substring_1));
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(numVisibleNotifications);
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(context.getString(R.string.new_comment_notification_multiple_substring_2));
								notificationTextBuilder.append(partialCommentNotificationText);
								commentNotificationMultipleText = notificationTextBuilder.toString();
							}
						}
						else {
							commentNotificationMultipleText = "You have " + numVisibleNotifications + " comments.";
						}
					} else {
						// A message without a colon uses substring_3 and drops the message text
						// from the summary.
						if(context==null){
							commentNotificationMultipleText = "You have " + numVisibleNotifications + " comments on your Poll.";
						}
						else{
							StringBuilder notificationTextBuilder = new StringBuilder();
							notificationTextBuilder.append(context.getString(R.string.new_comment_notification_multiple_substring_1));
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(numVisibleNotifications);
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(context.getString(R.string.new_comment_notification_multiple_substring_3));
							commentNotificationMultipleText = notificationTextBuilder.toString();
						}	
					}
				} catch (Exception ex) {

					// Any exception while building the summary drops to this colon-free wording.
					if(context==null){
						commentNotificationMultipleText = "You have " + numVisibleNotifications + " comment on your Poll.";
					}
					else{
						StringBuilder notificationTextBuilder = new StringBuilder();
						notificationTextBuilder.append(context.getString(R.string.new_comment_notification_multiple_substring_1));
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(numVisibleNotifications);
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(context.getString(R.string.new_comment_notification_multiple_substring_3));
						commentNotificationMultipleText = notificationTextBuilder.toString();
					}
				}

				// The badge shows the count; the ticker still announces only the newest comment.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(commentNotificationMultipleText)
				.setTicker(NotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(commentNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);         
			}

			intent.setAction("NewComment");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "NewComment" with the load id: further comments under the same id replace this
			// entry and update its count.
			notificationManager.notify("NewComment", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayCommentNotification");
		}
	}

	/**
	 * Same storage, count and three-way routing as the comment method, for NewReply rows posted
	 * under the tag "NewReply".
	 */
	private void displayReplyNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// An empty or non-numeric load throws here, before the context lookup, and the whole reply
		// is dropped by onMessage's catch.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayReplyNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every new reply, so each reply is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad("");
					notification.setType("NewReply");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayReplyNotification::Saving notification to DB failed");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayReplyNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "NewReply");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayReplyNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayReplyNotification");
		}

		try {

			Intent intent = null;
			// Ordered checks as for comments: MainActivity first, then NotificationsActivity page
			// 2 only if notificationsOpen is set, else ResultsActivity.
			if (!VotrApplication.pollListOpen) {
				//Votr is not alive.  Launch the main activity with the messageLoad.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "NewReply");
				intent.putExtra("NotificationId", newNotificationId);
			} else if (VotrApplication.notificationsOpen) {
				//Votr is alive and the notification activity is live.
				//Send the user to the notification activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				// Only SINGLE_TOP is set here: the existing NotificationsActivity takes the intent
				// only when it is on top, otherwise a new instance starts; the sibling branches
				// also add CLEAR_TOP.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("NotificationsPageKey", 2);
			} else {
				//Votr is alive.  Launch the Results page for the poll in the messageLoad.
				intent = new Intent(this, com.zenvirio.app.ResultsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("notificationIsSource", true);
				intent.putExtra("messageLoad", messageLoad);
			}

			String NotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "New Reply";

			notificationText.append(NotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("REPLY_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Key "ReplyNotificationIdKey" goes with the REPLY_NOTIFICATION_CANCELED action.
				extras.putInt("ReplyNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_reply_notification_title);
			else
				notificationTitleText = "New Reply";			
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(NotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(NotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String replyNotificationMultipleText;

				// For "New reply on: Great point" the suffix is ": Great point"; a count of 2
				// gives substring_1 + " 2 " + substring_2 + ": Great point".
				int locationOfColonInMessageText = message.indexOf(":");

				try {
					if (locationOfColonInMessageText != -1) {

						String partialReplyNotificationText = message.substring(locationOfColonInMessageText);
						if (partialReplyNotificationText != "") {
							if(context==null){
								replyNotificationMultipleText = "You have " + numVisibleNotifications + " replies on" + partialReplyNotificationText;	
							}
							else{
								StringBuilder notificationTextBuilder = new StringBuilder();
								notificationTextBuilder.append(context.getString(R.string.new_reply_notification_multiple_substring_1));
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(numVisibleNotifications);
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(context.getString(R.string.new_reply_notification_multiple_substring_2));
								notificationTextBuilder.append(partialReplyNotificationText);
								replyNotificationMultipleText = notificationTextBuilder.toString();
							}
						}
						else{
							replyNotificationMultipleText = "You have " + numVisibleNotifications + " replies.";
						}
							
					} else {
						// Without a colon the summary uses substring_3 and no part of the message.
						if(context==null){
							replyNotificationMultipleText = "You have " + numVisibleNotifications + " replies on your comments.";
						}
						else{
							StringBuilder notificationTextBuilder = new StringBuilder();
							notificationTextBuilder.append(context.getString(R.string.new_reply_notification_multiple_substring_1));
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(numVisibleNotifications);
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(context.getString(R.string.new_reply_notification_multiple_substring_3));
							replyNotificationMultipleText = notificationTextBuilder.toString();
						}
					}
				} catch (Exception ex) {

					if(context==null){
						replyNotificationMultipleText = "You have " + numVisibleNotifications + " replies on your comments.";
					}
					else{
						StringBuilder notificationTextBuilder = new StringBuilder();
						notificationTextBuilder.append(context.getString(R.string.new_reply_notification_multiple_substring_1));
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(numVisibleNotifications);
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(context.getString(R.string.new_reply_notification_multiple_substring_3));
						replyNotificationMultipleText = notificationTextBuilder.toString();
					}
				}

				// Badge and text carry the count; the ticker carries the newest reply.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(replyNotificationMultipleText)
				.setTicker(NotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(replyNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);         
			}

			intent.setAction("NewReply");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A new reply under the same id replaces this entry; other tags under the same id
			// stay.
			notificationManager.notify("NewReply", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayReplyNotification");
		}
	}

	/**
	 * Handles NewFollower. Unlike the other typed methods, the id is fixed at 1 and the load is
	 * never parsed, so every follower message replaces the same entry and the count covers every
	 * stored follower row. The follower's e-mail comes from the text after ";;" and feeds both the
	 * stored row and the tap target.
	 */
	private void displayNewFollowerNotification(String message, String messageLoad) {

		// Fixed id 1: all NewFollower rows share it, so the count query returns every stored
		// follower row and the entry tagged "NewFollower" is replaced by each new message. An
		// empty load can't throw here because it is never parsed.
		int newNotificationId = 1;

		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;
		
		// The split runs before the context lookup; "New follower;;abc" gives e-mail "abc" and
		// text "New follower", and without ";;" the e-mail stays "NotSet".
		int userNameSeparatorLocation = message.indexOf(";;");
		
		String userEmail = "NotSet";

		if(userNameSeparatorLocation!=-1){

			userEmail = message.substring(userNameSeparatorLocation);
			userEmail = userEmail.replace(";;", "");
			message = message.substring(0, userNameSeparatorLocation);
		}
		

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewFollowerNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every new follower, so each one is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					// The row has no numeric load; the follower is identified only by the e-mail
					// in the string load.
					notification.setLoad(null);
					notification.setStringLoad(userEmail);
					notification.setType("NewFollower");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					// The helper is created after the model is filled here, but still before the
					// insert that needs it.
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewFollowerNotification::Saving notification to DB failed");
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewFollowerNotification::getApplicationContext failed");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// Because the id is always 1, the count grows with every follower row still
					// returned by the helper, e.g. five stored followers give 5.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "NewFollower");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewFollowerNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewFollowerNotification");
		}

		try {

			Intent intent = null;

			// Ordered checks: MainActivity when not marked open, NotificationsActivity page 3 when
			// notificationsOpen is set, otherwise the follower's profile.
			if (!VotrApplication.pollListOpen) {
				//Votr is not alive.  Launch the main activity with the follower's email.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// MainActivity gets the e-mail as messageLoad, not the load extra, along with the
				// fixed id 1.
				intent.putExtra("messageLoad", userEmail);
				intent.putExtra("notificationType", "NewFollower");
				intent.putExtra("NotificationId", newNotificationId);
			} else if (VotrApplication.notificationsOpen) {
				//Votr is alive and the notification activity is live.
				//Send the user to the notification activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Followers open page 3, the same page as the district notifications.
				intent.putExtra("NotificationsPageKey", 3);
			} else {
				//Votr is alive.  Launch the profile page of the new follower.
				new Intent(this, com.zenvirio.app.NotificationsActivity.class);

				Log.i("GCMBaseIntentService", "launching profile view activity");

				// CombinedProfileViewActivity opens with the e-mail under UserEmail; if the
				// message had no ";;" this is "NotSet".
				intent = new Intent(this, com.zenvirio.app.CombinedProfileViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("UserEmail", userEmail);
			}

			String NotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "New Follower";

			notificationText.append(NotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("NEW_FOLLOWER_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				extras.putInt("NewFollowerNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			// With the fixed id, all follower notifications share one dismiss PendingIntent, which
			// is replaced on each post.
			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_follower_notification_title);
			else
				notificationTitleText = "New Follower";			
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(NotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(NotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				// No colon parsing here: count 5 gives substring_1 + " 5 " + substring_2, or the
				// English literal when context is null.
				String followNotificationMultipleText;
				if(context==null){
					followNotificationMultipleText = "You have " + numVisibleNotifications + " new followers.";
				}
				else{
					StringBuilder notificationTextBuilder = new StringBuilder();
					notificationTextBuilder.append(context.getString(R.string.new_follower_notification_multiple_substring_1));
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(numVisibleNotifications);
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(context.getString(R.string.new_follower_notification_multiple_substring_2));
					followNotificationMultipleText = notificationTextBuilder.toString();
				}
				
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(followNotificationMultipleText)
				.setTicker(NotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(followNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);            
			}

			intent.setAction("NewFollower");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "NewFollower" with id 1 keeps a single follower entry at a time.
			notificationManager.notify("NewFollower", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewFollowerNotification");
		}
	}

	/**
	 * Handles NewVote: stores the row, counts by the load id, and posts under the tag "NewVote".
	 * Routing matches the comment method except that NotificationsActivity opens on page 1.
	 */
	private void displayNewVoteNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// A load such as "42" gives id 42; each poll's votes are therefore grouped under its own
		// entry, separate from other polls.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewVoteNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every new vote, so each one is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad("");
					notification.setType("NewVote");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewVoteNotification::Saving notification to DB failed");
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewVoteNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// Every vote under the same id adds a row, so the count and badge follow the
					// stored votes for that id.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "NewVote");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewVoteNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewVoteNotification");
		}

		try {

			Intent intent = null;
			if (!VotrApplication.pollListOpen) {
				//Votr is not alive.  Launch the main activity with the messageLoad.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "NewVote");
				intent.putExtra("NotificationId", newNotificationId);
			} else if (VotrApplication.notificationsOpen) {
				//Votr is alive and the notification activity is live.
				//Send the user to the notification activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Page 1 is used only by votes in this class.
				intent.putExtra("NotificationsPageKey", 1);
			} else {
				//Votr is alive.  Launch the Results page for the poll in the messageLoad.
				intent = new Intent(this, com.zenvirio.app.ResultsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("notificationIsSource", true);
				intent.putExtra("messageLoad", messageLoad);
			}

			String NotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "New Vote";

			notificationText.append(NotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("NEW_VOTE_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Key "NewVoteNotificationIdKey" goes with the NEW_VOTE_NOTIFICATION_CANCELED
				// action.
				extras.putInt("NewVoteNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_vote_notification_title);
			else
				notificationTitleText = "New Vote";			
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(NotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(NotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String voteNotificationMultipleText;

				// For "New vote on: Best pizza?" the suffix is ": Best pizza?"; a count of 4 gives
				// substring_1 + " 4 " + substring_2 + ": Best pizza?".
				int locationOfColonInMessageText = message.indexOf(":");

				try {
					if (locationOfColonInMessageText != -1) {

						String partialVoteNotificationText = message.substring(locationOfColonInMessageText);
						if (partialVoteNotificationText != "") {
							if(context==null)
								voteNotificationMultipleText = "You have " + numVisibleNotifications + " votes on your poll" + partialVoteNotificationText;
							else{
								StringBuilder notificationTextBuilder = new StringBuilder();
								notificationTextBuilder.append(context.getString(R.string.new_vote_notification_multiple_substring_1));
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(numVisibleNotifications);
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(context.getString(R.string.new_vote_notification_multiple_substring_2));
								notificationTextBuilder.append(partialVoteNotificationText);
								voteNotificationMultipleText = notificationTextBuilder.toString();
							}
						}
						else {
							voteNotificationMultipleText = "You have " + numVisibleNotifications + " votes.";
						}
					} else {
						if(context==null)
							voteNotificationMultipleText = "You have " + numVisibleNotifications + " votes on your Poll.";
						else{
							StringBuilder notificationTextBuilder = new StringBuilder();
							notificationTextBuilder.append(context.getString(R.string.new_vote_notification_multiple_substring_1));
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(numVisibleNotifications);
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(context.getString(R.string.new_vote_notification_multiple_substring_3));
							voteNotificationMultipleText = notificationTextBuilder.toString();
						}
					}
				} catch (Exception ex) {

					if(context==null)
						voteNotificationMultipleText = "You have " + numVisibleNotifications + " votes on your Poll.";
					else{
						StringBuilder notificationTextBuilder = new StringBuilder();
						notificationTextBuilder.append(context.getString(R.string.new_vote_notification_multiple_substring_1));
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(numVisibleNotifications);
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(context.getString(R.string.new_vote_notification_multiple_substring_3));
						voteNotificationMultipleText = notificationTextBuilder.toString();
					}
				}

				// The summary keeps the newest vote message as ticker while the text and badge
				// carry the count.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(voteNotificationMultipleText)
				.setTicker(NotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(voteNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);            
			}

			intent.setAction("NewVote");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "NewVote" with the load id; later votes under this id update this single entry.
			notificationManager.notify("NewVote", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewVoteNotification");
		}
	}

	/**
	 * Handles NewMention with the same steps and three-way routing as comments, storing NewMention
	 * rows and posting under the tag "NewMention" with NotificationsActivity page 2.
	 */
	private void displayNewMentionNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// Parsed before the context lookup; a non-numeric load stops the method here and nothing
		// is stored.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			Crashlytics.setString("current_action", "GCMBaseIntentService::displayCommentNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every new mention, so each mention is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad("");
					notification.setType("NewMention");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewMentionNotification::Saving notification to DB failed");
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewMentionNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// Only NewMention rows under this id are counted, so comments on the same id
					// don't add to the mention count.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "NewMention");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewMentionNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewMentionNotification");
		}

		try {

			Intent intent = null;
			if (!VotrApplication.pollListOpen) {
				//Votr is not alive.  Launch the main activity with the messageLoad.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "NewMention");
				intent.putExtra("NotificationId", newNotificationId);
			} else if (VotrApplication.notificationsOpen) {
				//Votr is alive and the notification activity is live.
				//Send the user to the notification activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Page 2, the same page as comments and replies.
				intent.putExtra("NotificationsPageKey", 2);
			} else {
				//Votr is alive.  Launch the Results page for the poll in the messageLoad.
				intent = new Intent(this, com.zenvirio.app.ResultsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("notificationIsSource", true);
				intent.putExtra("messageLoad", messageLoad);
			}

			String NotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "You Were Mentioned";

			notificationText.append(NotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("NEW_MENTION_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Key "NewMentionNotificationIdKey" goes with the
				// NEW_MENTION_NOTIFICATION_CANCELED action.
				extras.putInt("NewMentionNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_mention_notification_title);
			else
				notificationTitleText = "You Were Mentioned";
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(NotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(NotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String mentionNotificationMultipleText;

				// For "Mentioned in: Best pizza?" the suffix is ": Best pizza?"; a count of 2
				// gives substring_1 + " 2 " + substring_2 + ": Best pizza?".
				int locationOfColonInMessageText = message.indexOf(":");

				try {
					if (locationOfColonInMessageText != -1) {

						String partialMentionNotificationText = message.substring(locationOfColonInMessageText);
						if (partialMentionNotificationText != "") {
							if(context==null)
								mentionNotificationMultipleText = "You were mentioned " + numVisibleNotifications + " times in poll" + partialMentionNotificationText;
							else{
								StringBuilder notificationTextBuilder = new StringBuilder();
								notificationTextBuilder.append(context.getString(R.string.new_mention_notification_multiple_substring_1));
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(numVisibleNotifications);
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(context.getString(R.string.new_mention_notification_multiple_substring_2));
								notificationTextBuilder.append(partialMentionNotificationText);
								mentionNotificationMultipleText = notificationTextBuilder.toString();
							}
						}
						else {
							mentionNotificationMultipleText = "You were mentioined " + numVisibleNotifications + " times.";
						}
					} else {
						if(context==null)
							mentionNotificationMultipleText = "You were mentioned " + numVisibleNotifications + " times.";
						else{
							StringBuilder notificationTextBuilder = new StringBuilder();
							notificationTextBuilder.append(context.getString(R.string.new_mention_notification_multiple_substring_1));
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(numVisibleNotifications);
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(context.getString(R.string.new_mention_notification_multiple_substring_3));
							mentionNotificationMultipleText = notificationTextBuilder.toString();
						}
					}
				} catch (Exception ex) {

					if(context==null)
						mentionNotificationMultipleText = "You were mentioned " + numVisibleNotifications + " times.";
					else{
						StringBuilder notificationTextBuilder = new StringBuilder();
						notificationTextBuilder.append(context.getString(R.string.new_mention_notification_multiple_substring_1));
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(numVisibleNotifications);
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(context.getString(R.string.new_mention_notification_multiple_substring_3));
						mentionNotificationMultipleText = notificationTextBuilder.toString();
					}
				}

				// The badge shows the mention count; the ticker shows the newest mention text.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(mentionNotificationMultipleText)
				.setTicker(NotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(mentionNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);          
			}

			intent.setAction("NewMention");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "NewMention" keeps this entry apart from comment and reply entries posted under
			// the same id.
			notificationManager.notify("NewMention", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewMentionNotification");
		}
	}

	/**
	 * Handles NewPollInDistrict. The message is cut at its first and last colon: the span between
	 * them becomes the row's string load, and the tail from the last colon goes into the summary
	 * text. MainActivity also receives an IsMultiplePolls flag derived from the count.
	 */
	private void displayNewDistrictPollNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;
		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		newNotificationId = Long.valueOf(messageLoad).intValue();

		//The district name lies between the first and the last colon of the
		//message; the text from the last colon on is shown when several polls
		//are pending.
		int firstColonLocationInMessageText = message.indexOf(":");
		// For "Poll in District: Hikers: Best trail?" the span is ": Hikers" and the tail ": Best
		// trail?". With a single colon both indices are equal, so the span is "" and the tail is
		// the text from that colon on.
		int secondColonLocationInMessageText = message.lastIndexOf(":");
		String districtName = "";
		String partialPollNotificationText = "";

		// Without any colon both strings stay empty and neither index is used.
		if (firstColonLocationInMessageText != -1) {

			//From the first colon up to the last one.
			districtName = message.substring(firstColonLocationInMessageText, secondColonLocationInMessageText);

			//From the last colon to the end.
			partialPollNotificationText = message.substring(secondColonLocationInMessageText);
		}

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictPollNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every new poll, so each poll is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					// The stored string load is the span with its leading colon, e.g. ": Hikers",
					// not a bare name.
					notification.setStringLoad(districtName);
					notification.setType("NewPollInDistrict");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictPollNotification::Saving notification to DB failed");
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictPollNotification");
		}

		int numVisibleNotifications = -1;

		try {

			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// The count decides both the layout and the IsMultiplePolls extra below.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "NewPollInDistrict");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictPollNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictPollNotification");
		}

		try {
			Intent intent = null;

			if (!VotrApplication.pollListOpen) {

				//Votr is not alive; launch the main activity with the
				//messageLoad so it can decide what to show.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "NewPollInDistrict");
				intent.putExtra("NotificationId", newNotificationId);
				// IsMultiplePolls is true only for a count of 2 or more; an unknown count of -1
				// gives false.
				if (numVisibleNotifications <= 1)
					intent.putExtra("IsMultiplePolls", false);
				else
					intent.putExtra("IsMultiplePolls", true);
			} else {

				//Votr is alive; go to the notifications page.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				// No page key is put on this intent, unlike every other NotificationsActivity
				// target in this class.
				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			}

			String postNotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "New Poll";

			notificationText.append(postNotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("NEW_POLL_IN_DISTRICT_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Uses the same key name as the plain new-poll method, but the
				// NEW_POLL_IN_DISTRICT_NOTIFICATION_CANCELED action tells the receiver which type
				// it is.
				extras.putInt("NewPollNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			// The request code is the id and the action is type-specific, so this dismiss intent
			// stays separate from a plain NewPoll with the same id.
			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_district_poll_title);
			else
				notificationTitleText = "New Poll";			
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(postNotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(postNotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String newDistrictPollsNotificationMultipleText;
				// A count of 3 with tail ": Best trail?" gives substring_1 + " 3 " + substring_2 +
				// " " + ": Best trail?"; this summary adds a space before the tail, and with no
				// colon the text ends in that space.
				if(context==null)
					newDistrictPollsNotificationMultipleText = "There are " + numVisibleNotifications + " new polls for viewing in District: " + partialPollNotificationText;
				else{
					StringBuilder notificationTextBuilder = new StringBuilder();
					notificationTextBuilder.append(context.getString(R.string.new_district_poll_notification_multiple_substring_1));
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(numVisibleNotifications);
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(context.getString(R.string.new_district_poll_notification_multiple_substring_2));
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(partialPollNotificationText);
					newDistrictPollsNotificationMultipleText = notificationTextBuilder.toString();
				}
				
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(newDistrictPollsNotificationMultipleText)
				.setTicker(postNotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(newDistrictPollsNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);          
			}

			intent.setAction("NewPollInDistrict");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "NewPollInDistrict" separates this entry from plain NewPoll entries that share
			// the id.
			notificationManager.notify("NewPollInDistrict", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictPollNotification");
		}
	}

	/**
	 * Handles NewPoll: stores the text from the first colon as the string load, counts rows by id,
	 * and posts under the tag "NewPoll". Taps go to MainActivity with IsMultiplePolls when the app
	 * isn't marked open, otherwise to NotificationsActivity page 0.
	 */
	private void displayNewPollNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;
		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		newNotificationId = Long.valueOf(messageLoad).intValue();

		//The text from the first colon on is stored with the notification.
		int firstColonLocationInMessageText = message.indexOf(":");

		String partialPollNotificationText = "";

		if (firstColonLocationInMessageText != -1) {

			// For "New poll: Best trail?" the colon is at index 8, so the stored suffix is ": Best
			// trail?"; with no colon it stays "".
			partialPollNotificationText = message.substring(firstColonLocationInMessageText);
		}

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewPollNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every new poll, so each poll is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad(partialPollNotificationText);
					notification.setType("NewPoll");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					// The helper is created just before the insert, after the model is filled.
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewPollNotification::Saving notification to DB failed");
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewPollNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// The count covers NewPoll rows under this id only; district polls are counted
					// separately.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "NewPoll");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewPollNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewPollNotification");
		}

		try {

			Intent intent = null;

			if (!VotrApplication.pollListOpen) {

				//Votr is not alive; launch the main activity with the
				//messageLoad so it can decide what to show.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "NewPoll");
				intent.putExtra("NotificationId", newNotificationId);
				// true only for two or more stored rows; -1, 0 and 1 give false.
				if (numVisibleNotifications <= 1)
					intent.putExtra("IsMultiplePolls", false);
				else
					intent.putExtra("IsMultiplePolls", true);
			} else {

				//Votr is alive; go to the notifications page.
				Log.i("GCMBaseIntentService", "New poll received, go to notifications page");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Page 0 is shared with the poll-closed notification.
				intent.putExtra("NotificationsPageKey", 0);
			}

			String postNotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "New Poll";

			notificationText.append(postNotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("NEW_POLL_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Key "NewPollNotificationIdKey" with the NEW_POLL_NOTIFICATION_CANCELED action.
				extras.putInt("NewPollNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_poll_notification_title);
			else
				notificationTitleText = "New Poll";
		
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(postNotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(postNotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String pollsNotificationMultipleText;
				// The summary carries only the count between two resources; the parsed suffix is
				// used for storage, not here. A count of 3 gives substring_1 + " 3 " +
				// substring_2.
				if(context==null)
					pollsNotificationMultipleText="There are " + numVisibleNotifications + " new polls for viewing";
				else{
					StringBuilder notificationTextBuilder = new StringBuilder();
					notificationTextBuilder.append(context.getString(R.string.new_poll_notification_multiple_substring_1));
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(numVisibleNotifications);
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(context.getString(R.string.new_poll_notification_multiple_substring_2));
					pollsNotificationMultipleText = notificationTextBuilder.toString();
				}
				
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(pollsNotificationMultipleText)
				.setTicker(postNotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(pollsNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);          
			}

			intent.setAction("NewPoll");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "NewPoll" with the load id: more polls under this id replace this entry and
			// raise its badge.
			notificationManager.notify("NewPoll", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewPollNotification");
		}
	}

	/**
	 * Handles PollClosed: stores the row, counts by id and type, and posts under the tag
	 * "PollClosed", with the same three-way routing as comments but NotificationsActivity page 0.
	 */
	private void displayPollClosedNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;
		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// "9" gives id 9; an empty load throws to onMessage before any storage.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			Crashlytics.setString("current_action", "GCMBaseIntentService::displayPollClosedNotification::getApplicationContext failed");
		}

		try {
			if (context != null) {
				//Cache a notification for every closed poll, so each one is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {

					// String load is empty; the poll is identified by the numeric load alone.
					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad("");
					notification.setType("PollClosed");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayPollClosedNotification::Saving notification to DB failed");
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayPollClosedNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {
				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// The count for this notification is taken from rows of type "PollClosed" with
					// the same id.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "PollClosed");

					// A null list or failed query leaves -1, which shows the single layout.
					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);
					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayPollClosedNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayPollClosedNotification");
		}

		try {

			Intent intent = null;

			// Ordered checks: MainActivity when not marked open, NotificationsActivity page 0 when
			// notificationsOpen is set, otherwise ResultsActivity with the load.
			if (!VotrApplication.pollListOpen) {

				//Votr is not alive; launch the main activity with the
				//messageLoad so it can decide what to show.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "PollClosed");
				intent.putExtra("NotificationId", newNotificationId);
			} else if (VotrApplication.notificationsOpen) {
				//Votr is alive and the notification activity is live.
				//Send the user to the notification activity.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Page 0, the same page as new polls.
				intent.putExtra("NotificationsPageKey", 0);
			} else {
				//Votr is alive.  Launch the Results page for the poll in the messageLoad.
				intent = new Intent(this, com.zenvirio.app.ResultsActivity.class);
				// ResultsActivity receives notificationIsSource and the unparsed load only.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("notificationIsSource", true);
				intent.putExtra("messageLoad", messageLoad);
			}

			String pollClosedNotification = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "Poll Closed!";

			notificationText.append(pollClosedNotification);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("POLL_CLOSED_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Key "PollClosedNotificationIdKey" pairs with POLL_CLOSED_NOTIFICATION_CANCELED.
				extras.putInt("PollClosedNotificationIdKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.poll_closed_notification_title);
			else
				notificationTitleText = "Poll Closed!";			
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(pollClosedNotification)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(pollClosedNotification))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String pollsClosedNotificationMultipleText;
				if(context==null){
					// The count leads the sentence here with no prefix resource: a count of 2
					// gives "2 " + substring_1.
					pollsClosedNotificationMultipleText= numVisibleNotifications + " polls that you have voted on have closed.";
				}
				else{
					StringBuilder notificationTextBuilder = new StringBuilder();
					notificationTextBuilder.append(numVisibleNotifications);
					notificationTextBuilder.append(" ");
					notificationTextBuilder.append(context.getString(R.string.poll_closed_notification_multiple_substring_1));
					pollsClosedNotificationMultipleText = notificationTextBuilder.toString();
				}
				
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(pollsClosedNotificationMultipleText)
				.setTicker(pollClosedNotification)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(pollsClosedNotificationMultipleText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent);          
			}

			intent.setAction("PollClosed");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "PollClosed" with the load id; a second close message under the same id replaces
			// this entry.
			notificationManager.notify("PollClosed", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayPollClosedNotification");
		}
	}

	/**
	 * Handles DistrictMemberJoin: splits an optional ";;" e-mail into the row like the invite
	 * method, counts rows by id, and posts under the tag "DistrictMemberJoin" with a colon-based
	 * summary.
	 */
	private void displayNewDistrictMemberNotification(String message, String messageLoad) {

		int newNotificationId = 0;
		boolean notificationAddedSuccessfully = false;
		Context context = null;

		NotificationModel notification = null;
		VotrCacheHelper cacheHelper = null;

		// A load of "21" gives id 21; non-numeric or empty loads throw before the context lookup.
		newNotificationId = Long.valueOf(messageLoad).intValue();

		try {
			context = this.getApplicationContext();
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictMemberNotification::getApplicationContext failed");

		}

		//The text after ";;" in the message is the sender's e-mail.
		//It is stored with the notification but not used to launch.
		String senderEmail = "NotSet";

		// "New member;;abc" stores "abc" as the string load and shows "New member"; without ";;"
		// the stored value is "NotSet".
		int districtSeparator = message.indexOf(";;");

		if (districtSeparator != -1) {
			senderEmail = message.substring(districtSeparator);
			senderEmail = senderEmail.replace(";;", "");
			message = message.substring(0, districtSeparator);
		}

		try {
			if (context != null) {
				//Cache a notification for every new district member, so each one is saved
				//separately.  The displayed notification only depends on how many are stored.

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					notification = new NotificationModel();
					notification.setNotificationId(newNotificationId);
					notification.setLoad(Long.valueOf(messageLoad));
					notification.setStringLoad(senderEmail);
					// The row type must match the type string used by the count query below for
					// the new row to be counted.
					notification.setType("DistrictMemberJoin");
					notification.setText(message);
					notification.setTimestamp(System.currentTimeMillis());
					notification.setVisible(true);
					notification.setViewed(false);

					cacheHelper.insertNotification(notification);
					notificationAddedSuccessfully = true;

				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);


					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictMemberNotification::Saving notification to DB failed");
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);

			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictMemberNotification");
		}

		int numVisibleNotifications = -1;

		try {
			if (context != null) {

				List<NotificationModel> notifications = null;

				try {
					if (cacheHelper == null)
						cacheHelper = new VotrCacheHelper(context);

					// Rows of this type under this id are counted, including the one just stored
					// if the insert succeeded.
					notifications = cacheHelper.getNotificationsByIdAndType(newNotificationId, "DistrictMemberJoin");

					if (notifications != null)
						numVisibleNotifications = notifications.size();
				} catch (Exception ex) {

					ex.printStackTrace();
					Crashlytics.logException(ex);

					//Tag - stack trace locator
					Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictMemberNotification::Retrieving visible notifications failed.");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictMemberNotification");
		}

		try {

			Intent intent = null;
			// Two targets only: MainActivity when not marked open, otherwise NotificationsActivity
			// page 3.
			if (!VotrApplication.pollListOpen) {

				//Votr is not alive; launch the main activity with the
				//messageLoad so it can decide what to show.
				intent = new Intent(this, com.zenvirio.app.MainActivity.class);
				intent.putExtra("notificationIsSource", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("messageLoad", messageLoad);
				intent.putExtra("notificationType", "DistrictMemberJoin");
				intent.putExtra("NotificationId", newNotificationId);
			} else {

				//Votr is alive; go to the notifications page.
				Log.i("GCMBaseIntentService", "Notification screen active, refreshing notification activity");

				intent = new Intent(this, com.zenvirio.app.NotificationsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Page 3, shared with the other district types and followers.
				intent.putExtra("NotificationsPageKey", 3);
			}

			String postNotificationText = message;
			StringBuilder notificationText = new StringBuilder();
			String notificationTitleText = "New District Member";

			notificationText.append(postNotificationText);

			notificationBuilder = new NotificationCompat.Builder(context);

			Intent destroyServiceIntent = new Intent(this, com.zenvirio.GCMBroadcastReceiver.class);
			destroyServiceIntent.setAction("NEW_DISTRICT_MEMBER_NOTIFICATION_CANCELED");

			//Pass the notification id to the receiver fired when the user dismisses the notification.
			Bundle extras = new Bundle();
			if (notificationAddedSuccessfully && notification != null) {
				// Key "NewDistrictMemberNotificationKey" goes with
				// NEW_DISTRICT_MEMBER_NOTIFICATION_CANCELED.
				extras.putInt("NewDistrictMemberNotificationKey", notification.getNotificationId());
				destroyServiceIntent.putExtras(extras);
			}

			PendingIntent destroyServicePendingIntent = PendingIntent.getBroadcast(this, newNotificationId, destroyServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (context != null)
				notificationTitleText = context.getString(R.string.new_district_member_notification_title);
			else
				notificationTitleText = "New District Member";
			
			if (numVisibleNotifications <= 1) {
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setContentText(postNotificationText)
				.setTicker(notificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(postNotificationText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent)
				.setNumber(1);
			} else {
				String newDistrictMembersMultipleNotificationsText;

				// For "New member in District: Hikers" the suffix is ": Hikers"; a count of 3
				// gives substring_1 + " 3 " + substring_2 + ": Hikers". The colon-free and
				// fallback paths reuse substring_2 without any suffix.
				int locationOfColonInMessageText = message.indexOf(":");

				try {
					if (locationOfColonInMessageText != -1) {

						String message_suffix = message.substring(locationOfColonInMessageText);
						if (message_suffix != "") {
							if(context==null){
								newDistrictMembersMultipleNotificationsText = "You have " + numVisibleNotifications + " new members in District: " + message_suffix;
							}
							else{
								StringBuilder notificationTextBuilder = new StringBuilder();
								notificationTextBuilder.append(context.getString(R.string.new_district_member_notification_multiple_substring_1));
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(numVisibleNotifications);
								notificationTextBuilder.append(" ");
								notificationTextBuilder.append(context.getString(R.string.new_district_member_notification_multiple_substring_2)); 
								notificationTextBuilder.append(message_suffix);
								newDistrictMembersMultipleNotificationsText = notificationTextBuilder.toString();
							}
						}
						else{
							newDistrictMembersMultipleNotificationsText = "You have " + numVisibleNotifications + " members in your District";
						}
					} else {
						if(context==null){
							newDistrictMembersMultipleNotificationsText = "You have " + numVisibleNotifications + " new members in your District.";
						}
						else{
							StringBuilder notificationTextBuilder = new StringBuilder();
							notificationTextBuilder.append(context.getString(R.string.new_district_member_notification_multiple_substring_1));
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(numVisibleNotifications);
							notificationTextBuilder.append(" ");
							notificationTextBuilder.append(context.getString(R.string.new_district_member_notification_multiple_substring_2));
							newDistrictMembersMultipleNotificationsText = notificationTextBuilder.toString();
						}
					}
				} catch (Exception ex) {

					if(context==null){
						newDistrictMembersMultipleNotificationsText = "You have " + numVisibleNotifications + " new members in your District.";
					}
					else{
						StringBuilder notificationTextBuilder = new StringBuilder();
						notificationTextBuilder.append(context.getString(R.string.new_district_member_notification_multiple_substring_1));
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(numVisibleNotifications);
						notificationTextBuilder.append(" ");
						notificationTextBuilder.append(context.getString(R.string.new_district_member_notification_multiple_substring_2));
						newDistrictMembersMultipleNotificationsText = notificationTextBuilder.toString();
					}
				}

				// The badge shows the member count; the ticker shows the newest member message.
				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(notificationTitleText)
				.setNumber(numVisibleNotifications)
				.setContentText(newDistrictMembersMultipleNotificationsText)
				.setTicker(postNotificationText)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(newDistrictMembersMultipleNotificationsText))
				.setAutoCancel(true)
				.setDeleteIntent(destroyServicePendingIntent); 
			}

			intent.setAction("DistrictMemberJoin");
			PendingIntent action = PendingIntent.getActivity(
					this, newNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setContentIntent(action);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag "DistrictMemberJoin" with the load id; more joins under that id replace this
			// entry.
			notificationManager.notify("DistrictMemberJoin", newNotificationId, notificationBuilder.build());

		} catch (Exception ex) {

			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::displayNewDistrictMemberNotification");
		}
	}

	/**
	 * Empty: a successful registration triggers no work in this class, and the id is neither
	 * stored nor sent from here.
	 */
	@Override
	public void onRegistered(Context context, String registrationId) {
	}

	/**
	 * Empty: errors reported by the base service are dropped without logging.
	 */
	@Override
	protected void onError(Context context, String errorId) {
	}

	/**
	 * Called by the base service for each incoming push; reads the settings, picks the display
	 * method for the type, and lets any exception from the dispatch end in one catch.
	 */
	@Override
	public void onMessage(Context context, Intent intent) {
		try {
			
			// Settings come from the app's private preferences file and are read again on every
			// message, so a settings change applies to the next push.
			SharedPreferences preferences = context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
			
			if(preferences!=null){
				
				// Each typed setting defaults to shown when its key is missing.
				boolean notifyNewFollower = preferences.getBoolean("SettingsNotifyNewFollower", true); 
				boolean notifyNewVote = preferences.getBoolean("SettingsNotifyNewVote", true); 
				boolean notifyNewPoll = preferences.getBoolean("SettingsNotifyNewPoll", true); 
				boolean notifyNewComment = preferences.getBoolean("SettingsNotifyNewComment", true); 
				boolean notifyNewReply = preferences.getBoolean("SettingsNotifyNewReply", true); 
				boolean notifyNewMention = preferences.getBoolean("SettingsNotifyNewMention", true); 
				boolean notifyPollClosed = preferences.getBoolean("SettingsNotifyPollClosed", true); 
				// Generic messages default to hidden, unlike every other type.
				boolean showGenericNotifications = preferences.getBoolean("SettingsNotifyGeneric", false);
				boolean notifyNewDistrictMember = preferences.getBoolean("SettingsNotifyNewDistrictMember", true);
				boolean notifyDistrictInvite = preferences.getBoolean("SettingsNotifyDistrictInvite", true);
				boolean notifyNewDistrictPolls = preferences.getBoolean("SettingsNotifyNewDistrictPoll", true);
				boolean notifyDistrictJoinRequest = preferences.getBoolean("SettingsNotifyOnDistrictJoinRequest", true);
				boolean notifyDistrictJoinResponse = preferences.getBoolean("SettingsNotifyOnDistrictJoinResponse", true);
				
				// A missing type extra gives null, and the first equals call below then throws;
				// the catch at the end logs it and nothing is shown.
				String notificationType = intent.getStringExtra("notificationType");
				
				String loadString ="";
				String notificationText = intent.getStringExtra("message");
				// The load can be absent, e.g. for a follower message, which never parses it.
				loadString = intent.getStringExtra("messageLoad");

				// null becomes ""; every typed display method except the follower one parses the
				// load and throws NumberFormatException on "", ending in the catch below.
				if (loadString == null || loadString.equals(""))
					loadString = "";

				// Each matched type checks its own setting; a disabled type stores nothing as well
				// as showing nothing, because storage happens inside the display methods.
				if (notificationType.equals("NewFollower")) {
					
					if(notifyNewFollower)
						displayNewFollowerNotification(notificationText, loadString);
				} else if (notificationType.equals("NewVote")) {
					
					if(notifyNewVote)
						displayNewVoteNotification(notificationText, loadString);
				} else if (notificationType.equals("NewPoll")) {
					
					if(notifyNewPoll)
						displayNewPollNotification(notificationText, loadString);
				} else if (notificationType.equals("NewComment")) {
					
					if(notifyNewComment)
						displayCommentNotification(notificationText, loadString);
				} else if (notificationType.equals("NewReply")) {
					
					if(notifyNewReply)
						displayReplyNotification(notificationText, loadString);
				} else if (notificationType.equals("NewMention")) {
					
					if(notifyNewMention)
						displayNewMentionNotification(notificationText, loadString);
				}
				else if (notificationType.equals("PollClosed")) {
					
					if(notifyPollClosed)
						displayPollClosedNotification(notificationText, loadString);
				}
				else if (notificationType.equals("GenericMessage")) {
					
					// For GenericMessage the message extra becomes the title and the load extra
					// the body text.
					if(showGenericNotifications)
						displayGenericNotification(notificationText, loadString);
				}
				else if (notificationType.equals("DistrictMemberJoin")) {
					if(notifyNewDistrictMember)
						displayNewDistrictMemberNotification(notificationText, loadString);
				}
				else if (notificationType.equals("DistrictInvite")) {
					if(notifyDistrictInvite)
						displayDistrictInviteNotification(notificationText, loadString);
				}
				else if (notificationType.equals("NewPollInDistrict")) {
					if(notifyNewDistrictPolls)
						displayNewDistrictPollNotification(notificationText, loadString);
				}
				else if (notificationType.equals("DistrictJoinRequest")) {
					if(notifyDistrictJoinRequest)
						displayNewDistrictJoinRequestNotification(notificationText, loadString);
				}
				else if (notificationType.equals("DistrictJoinResponse")) {
					if(notifyDistrictJoinResponse)
						displayNewDistrictJoinResponseNotification(notificationText, loadString);
				}
				else if (notificationType.equals("NewDistrict")) {
					//Versions below 130 can't handle this type; ask the user to upgrade.
					
					if(AppConstants.versionCode==-1)
					{
						// The check above treats -1 as "version not read yet". The version name
						// and code are cached in AppConstants.versionName and
						// AppConstants.versionCode, so the package lookup runs only until it
						// first succeeds. A failure here only prints and leaves -1 in place.
						try{

							String packageName = VotrApplication.getContext().getPackageName();
							PackageInfo packageInfo = VotrApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);

							if(packageInfo!=null){
								AppConstants.versionName = packageInfo.versionName;
								AppConstants.versionCode =packageInfo.versionCode;
							}
							
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					
					// If the package lookup failed, versionCode is still -1. That is below 130,
					// so the upgrade notice is shown. When the version code is 130 or more, a
					// "NewDistrict" message posts nothing at all.
					if(AppConstants.versionCode < 130){
						displayGenericNotification("Upgrade Required", context.getString(R.string.error_notification_received_but_requires_upgrade));
					}
				}
				else {				
					// Any type string not matched above shows the upgrade notice under id 0,
					// whatever the settings say.
					displayGenericNotification("Upgrade Required", context.getString(R.string.error_notification_received_but_requires_upgrade));
				}
			}
		} catch (Exception ex) {

			// Exceptions that escape a display method's own catches, such as a bad load or a
			// missing type, end processing of this message here.
			ex.printStackTrace();
			Crashlytics.logException(ex);
			//Tag - stack trace locator
			Crashlytics.setString("current_action", "GCMBaseIntentService::onMessage");
		}
	}
	
	/**
	 * Posts a plain notification under the fixed id 0, with no tap action and no dismiss
	 * broadcast. Each generic or upgrade notice replaces the previous one. A typed message whose
	 * load parses to 0 also lands on this id. Exceptions here are only printed, not passed to the
	 * Crashlytics logger.
	 */
	private void displayGenericNotification(String title, String text)
	{

		try{

			// Not wrapped in its own catch; a failure here jumps to the catch below, which only
			// prints it.
			Context context = this.getApplicationContext();

			if(context !=null){

				notificationBuilder = new NotificationCompat.Builder(context);


				notificationBuilder.setSmallIcon(com.zenvirio.R.drawable.ic_notification)

				.setSmallIcon(com.zenvirio.R.drawable.ic_notification)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text)
				.setDefaults(-1)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true);

				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Posted without a tag, so it never replaces any of the tagged typed
				// notifications.
				notificationManager.notify(0, notificationBuilder.build());
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The base service calls this once the device is unregistered, for example after
	 * clearRegistration; it asks the backend through apiClient to delete the id.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// A null or empty id skips the backend call entirely.
		if (registrationId != null && registrationId.length() > 0) {
			try {

				// execute() performs the network request and waits for it; only IOException is
				// caught and logged, so other exceptions leave this method.
				apiClient.delete(registrationId).execute();
			} catch (IOException ex) {
				Crashlytics.logException(ex);

				Crashlytics.setString("current_action", "GCMBaseIntentService::onUnregistered");
			}
		}
	}

}
