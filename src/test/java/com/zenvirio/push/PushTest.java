/*
 * Drives the app's push handling end to end under Robolectric. Each test sends a c2dm RECEIVE
 * broadcast through the base class's receive, which runs the GCMIntentService that the receiver
 * starts. It then checks the posted Notification (title, text, grouped count, tap and delete
 * intents) and the rows stored in VotrCacheHelper. Taps made while the app is closed are followed
 * through tapThroughSignIn, which signs in on MainActivity and returns what PollListActivity
 * starts next. The base class resets the open-screen flags and AppConstants.versionCode before and
 * after every test, so routing and upgrade checks start from the same state.
 */
package com.zenvirio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.NotificationsActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.NotificationModel;
import com.zenvirio.model.VotrCacheHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 96-111: each push type the service handles, dismissing, unregistering; the routing rules. */
public class PushTest extends PushTestBase {

	/** Receives a second push for the same id: the notification shows the grouped count. */
	static Notification again(String type, String message, String load, int id, int count) {
		// The id must match the one the service posts under. For most types that is the load;
		// NewFollower uses 1 because its load is "0".
		Notification n = receive(type, message, load, id);
		// n.number carries the grouping count, so a second push of the same type and id is
		// expected to read 2.
		assertEquals(count, n.number);
		return n;
	}

	/**
	 * Checks the screen and the NotificationsActivity page. The -1 default means a missing extra,
	 * which fails every page these tests expect (0 to 3).
	 */
	static void assertOpens(Intent opened, int page) {
		assertEquals(NotificationsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(page, opened.getIntExtra("NotificationsPageKey", -1));
	}

	@Test
	public void newPollPushTappedWithAppClosedOpensTheAnswerScreenAfterSignIn() throws Exception {
		// The poll author must exist on the server before a poll is posted under his email.
		createAccount("bob@example.com", "Bob", "B", true);
		// The regex swaps the whole JSON reply for the digits of its "key" field. (?s) lets .*
		// cross newlines, so a multi-line reply still reduces to just the key.
		String poll = http("POST", "/_ah/api/polldataendpoint/v1/polldata", "{\"userEmail\":\"bob@example.com\",\"question\":\"Tea?\","
				+ "\"pollType\":200,\"category\":\"General\",\"isActive\":true}").replaceAll("(?s).*\"key\":\"(\\d+)\".*", "$1");
		// the user had the poll list open earlier in this process, then left it
		ActivityController<PollListActivity> list = Robolectric.buildActivity(PollListActivity.class, signIn(ME)).setup();
		// Waiting until CurrentUser knows the poll makes sure the list has loaded it before the
		// activity is torn down.
		waitFor(() -> CurrentUser.getInstance().pollExists(Long.valueOf(poll)));
		// Taking the list through pause, stop and destroy leaves no list open when the push
		// arrives, so the tap must go through sign-in.
		list.pause().stop().destroy();

		// The three-argument receive parses the load as the notification id, so the notification
		// is found under the poll key.
		Notification n = receive("NewPoll", "Bob B posted a new poll: Tea?", poll);
		assertEquals("New poll", title(n));
		assertEquals("Bob B posted a new poll: Tea?", text(n));
		// The push is also cached with its type, separate from the notification shown.
		assertEquals("NewPoll", cached("NewPoll").get(0).getType());
		// Inside tapThroughSignIn the tap is asserted to start MainActivity. The intent returned
		// here is what the poll list starts after sign-in.
		Intent opened = tapThroughSignIn(n, ME);
		assertEquals(AnswerActivity.class.getName(), opened.getComponent().getClassName());
		// The poll key travels to AnswerActivity as the string extra messageLoad.
		assertEquals(poll, opened.getStringExtra("messageLoad"));
	}

	@Test
	public void newPollInDistrictPushOpensPollsPageThroughSignIn() throws Exception {
		Notification n = receive("NewPollInDistrict", "A new poll in District: Oak", "4321");
		assertEquals("New poll in a district", title(n));
		// The cached load is stored as a Long parsed from the string "4321".
		assertEquals(Long.valueOf(4321), cached("NewPollInDistrict").get(0).getLoad());
		// The same type and load a second time update the same notification id, and the count
		// becomes 2.
		again("NewPollInDistrict", "A new poll in District: Oak", "4321", 4321, 2);
		// The first Notification object's tap still routes after the update, here to page 0.
		assertOpens(tapThroughSignIn(n, ME), 0);
	}

	@Test
	public void newVotePushOpensVotesPageThroughSignIn() throws Exception {
		Notification n = receive("NewVote", "Ann voted on your poll: Tea?", "1234");
		assertEquals("New vote", title(n));
		assertEquals("Ann voted on your poll: Tea?", text(n));
		assertEquals(Long.valueOf(1234), cached("NewVote").get(0).getLoad());
		// On the second vote the sender's name is dropped: the text becomes a count plus the part
		// from "on your poll: Tea?". For example Cy's push yields "You have 2 votes on your poll:
		// Tea?".
		assertEquals("You have 2 votes on your poll: Tea?", text(again("NewVote", "Cy voted on your poll: Tea?", "1234", 1234, 2)));
		assertOpens(tapThroughSignIn(n, ME), 1);
	}

	@Test
	public void newCommentPushOpensCommentsPageThroughSignIn() throws Exception {
		Notification n = receive("NewComment", "Ann commented on: Tea?", "77");
		assertEquals("New comment", title(n));
		assertEquals(Long.valueOf(77), cached("NewComment").get(0).getLoad());
		// Comments follow the same pattern as votes: a count of 2 and the question kept after
		// "on:".
		assertEquals("You have 2 comments on: Tea?", text(again("NewComment", "Cy commented on: Tea?", "77", 77, 2)));
		assertOpens(tapThroughSignIn(n, ME), 2);
	}

	@Test
	public void newReplyPushOpensCommentsPageThroughSignIn() throws Exception {
		Notification n = receive("NewReply", "Ann replied to your comment on: Tea?", "78");
		assertEquals("New reply", title(n));
		assertEquals(Long.valueOf(78), cached("NewReply").get(0).getLoad());
		// Replies group under the same id, and their tap goes to the comments page (2), like
		// comments and mentions.
		again("NewReply", "Cy replied to your comment on: Tea?", "78", 78, 2);
		assertOpens(tapThroughSignIn(n, ME), 2);
	}

	@Test
	public void newMentionPushOpensCommentsPageThroughSignIn() throws Exception {
		Notification n = receive("NewMention", "Ann mentioned you in: Tea?", "79");
		assertEquals("You were mentioned", title(n));
		assertEquals(Long.valueOf(79), cached("NewMention").get(0).getLoad());
		// Mentions also group by load and open page 2.
		again("NewMention", "Cy mentioned you in: Tea?", "79", 79, 2);
		assertOpens(tapThroughSignIn(n, ME), 2);
	}

	@Test
	public void pollClosedPushOpensPollsPageThroughSignIn() throws Exception {
		Notification n = receive("PollClosed", "Voting closed: Tea?", "80");
		assertEquals("Poll closed", title(n));
		assertEquals(Long.valueOf(80), cached("PollClosed").get(0).getLoad());
		// For closed polls the summary keeps no question, only the count: "2 polls that you have
		// voted on have closed."
		assertEquals("2 polls that you have voted on have closed.", text(again("PollClosed", "Voting closed: Tea?", "80", 80, 2)));
		assertOpens(tapThroughSignIn(n, ME), 0);
	}

	@Test
	public void newFollowerPushOpensFollowersPageThroughSignIn() throws Exception {
		// The email after ";;" is a second payload. The numeric load is "0", so the id 1 is passed
		// explicitly.
		Notification n = receive("NewFollower", "Ann A  is now following you;;ann@example.com", "0", 1);
		assertEquals("New follower", title(n));
		// Only the part before ";;" is shown, including the double space in the name.
		assertEquals("Ann A  is now following you", text(n));
		// The email part is kept in the cached row's string load.
		assertEquals("ann@example.com", cached("NewFollower").get(0).getStringLoad());
		// A plain tap, made without sign-in, carries the follower's email as messageLoad.
		assertEquals("ann@example.com", tap(n).getStringExtra("messageLoad"));
		again("NewFollower", "Cy C  is now following you;;cy@example.com", "0", 1, 2);
		// Follower notifications open page 3, the same page as every district type below.
		assertOpens(tapThroughSignIn(n, ME), 3);
	}

	@Test
	public void districtMemberJoinPushOpensDistrictsPageThroughSignIn() throws Exception {
		Notification n = receive("DistrictMemberJoin", "Ann joined District: Oak", "81");
		assertEquals("New district member", title(n));
		assertEquals(Long.valueOf(81), cached("DistrictMemberJoin").get(0).getLoad());
		again("DistrictMemberJoin", "Cy joined District: Oak", "81", 81, 2);
		assertOpens(tapThroughSignIn(n, ME), 3);
	}

	@Test
	public void districtInvitePushOpensDistrictsPageThroughSignIn() throws Exception {
		Notification n = receive("DistrictInvite", "Ann has invited you to join District: Oak;;ann@example.com", "82");
		assertEquals("District invitation", title(n));
		assertEquals("Ann has invited you to join District: Oak", text(n));
		// An invite keeps both payloads: the numeric load 82 and the inviter's email.
		NotificationModel row = cached("DistrictInvite").get(0);
		assertEquals(Long.valueOf(82), row.getLoad());
		assertEquals("ann@example.com", row.getStringLoad());
		again("DistrictInvite", "Cy has invited you to join District: Oak;;cy@example.com", "82", 82, 2);
		assertOpens(tapThroughSignIn(n, ME), 3);
	}

	@Test
	public void districtJoinRequestPushOpensDistrictsPageThroughSignIn() throws Exception {
		Notification n = receive("DistrictJoinRequest", "Ann has asked to join District: Oak;;ann@example.com", "83");
		assertEquals("Request to join", title(n));
		assertEquals("Ann has asked to join District: Oak", text(n));
		// Join requests store the requester's email in the same way as invites.
		assertEquals("ann@example.com", cached("DistrictJoinRequest").get(0).getStringLoad());
		again("DistrictJoinRequest", "Cy has asked to join District: Oak;;cy@example.com", "83", 83, 2);
		assertOpens(tapThroughSignIn(n, ME), 3);
	}

	@Test
	public void districtJoinResponsePushOpensDistrictsPageThroughSignIn() throws Exception {
		// There is no ";;" here, so only the numeric load is cached.
		Notification n = receive("DistrictJoinResponse", "Your request was approved. You are now a member of District: Oak", "84");
		assertEquals("Join request answered", title(n));
		assertEquals(Long.valueOf(84), cached("DistrictJoinResponse").get(0).getLoad());
		// A different district name with the same load still groups under id 84.
		again("DistrictJoinResponse", "Your request was approved. You are now a member of District: Elm", "84", 84, 2);
		assertOpens(tapThroughSignIn(n, ME), 3);
	}

	@Test
	public void genericMessageIsShownOnlyWhenItsSettingIsOn() {
		// With SettingsNotifyGeneric unset, nothing is posted under id 0. The load is not numeric,
		// so the id must be given explicitly.
		assertNull(receive("GenericMessage", "Hello", "Welcome aboard", 0));
		// commit writes synchronously, so the very next push sees the setting on.
		app().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE).edit().putBoolean("SettingsNotifyGeneric", true).commit();
		Notification n = receive("GenericMessage", "Hello", "Welcome aboard", 0);
		assertEquals("Hello", title(n));
		// For this type the shown text comes from the load, and the title comes from the message.
		assertEquals("Welcome aboard", text(n));
		// There is no content intent, so tapping the notification opens nothing.
		assertNull(n.contentIntent);
	}

	@Test
	public void newDistrictOnOldVersionsAndUnknownTypesAskForAnUpgrade() {
		// At versionCode 150 (the value the base class resets to), NewDistrict posts nothing.
		assertNull(receive("NewDistrict", "Oak", "85", 0));
		// At 120 the same push posts an upgrade prompt instead.
		AppConstants.versionCode = 120;
		assertEquals("Upgrade Required", title(receive("NewDistrict", "Oak", "85", 0)));
		// Cancelling clears the id-0 prompt, so the next lookup cannot return the earlier one.
		nm().cancelAll();
		AppConstants.versionCode = 150;
		// A type the service does not know asks for an upgrade even at 150.
		assertEquals("Upgrade Required", title(receive("NewBadge", "Gold", "86", 0)));
	}

	@Test
	public void dismissingANotificationHidesItSoGroupingRestarts() throws Exception {
		VotrCacheHelper cache = new VotrCacheHelper(app());
		for (String type : new String[] {"NewComment", "NewMention", "NewPollInDistrict"}) {
			receive(type, "Ann on: Tea?", "77");
			Notification n = again(type, "Cy on: Tea?", "77", 77, 2);
			// The delete intent starts GCMIntentService. runStartedService asserts that and
			// handles it, and the handling is what removes the cached rows for this type and id.
			n.deleteIntent.send();
			runStartedService();
			// The type is the assertion message, so a failure names the type that kept its rows.
			assertNull(type, cache.getNotificationsByIdAndType(77, type));
			// After the dismiss, grouping starts again from 1 instead of continuing at 3.
			assertEquals(1, receive(type, "Di on: Tea?", "77").number);
		}
	}

	@Test
	public void anEarlierInviteKeepsItsOwnDismissAndTap() throws Exception {
		Notification oak = receive("DistrictInvite", "Ann has invited you to join District: Oak;;ann@example.com", "82");
		receive("DistrictInvite", "Cy has invited you to join District: Elm;;cy@example.com", "83");
		// The later Elm invite (83) does not overwrite the Oak notification's tap, which still
		// carries NotificationId 82.
		assertEquals(82, tap(oak).getIntExtra("NotificationId", -1));
		oak.deleteIntent.send();
		runStartedService();
		VotrCacheHelper cache = new VotrCacheHelper(app());
		assertNull(cache.getNotificationsByIdAndType(82, "DistrictInvite"));
		// Dismissing Oak removes only rows for id 82. The single row for 83 stays.
		assertEquals(1, cache.getNotificationsByIdAndType(83, "DistrictInvite").size());
	}

	@Test
	public void aCommentAndAVoteOnOnePollKeepTheirOwnNotificationAndTap() {
		Notification comment = receive("NewComment", "Ann commented on: Tea?", "95");
		Notification vote = receive("NewVote", "Cy voted on your poll: Tea?", "95");
		// Both pushes use id 95. The type tag keeps them apart, so the comment's text survives the
		// vote that follows.
		assertEquals("Ann commented on: Tea?", text(shadowOf(nm()).getNotification("NewComment", 95)));
		assertEquals("NewComment", tap(comment).getStringExtra("notificationType"));
		assertEquals("NewVote", tap(vote).getStringExtra("notificationType"));
	}

	@Test
	public void unregisteringFromGcmDeletesTheDeviceRecord() throws Exception {
		// Opening the poll list for a signed-in user leads to a GCM registration id being stored
		// in the shared prefs.
		Robolectric.buildActivity(PollListActivity.class, signIn(ME)).setup();
		String devices = "/_ah/api/deviceinfoendpoint/v1/list_user_devices?userEmail=" + ME;
		waitFor(() -> !app().getSharedPreferences("VOTR_SHARED_PREFS", 0).getString("RegistrationId", "").isEmpty());
		String id = app().getSharedPreferences("VOTR_SHARED_PREFS", 0).getString("RegistrationId", "");
		// The server's device list for ME includes the stored registration id.
		assertTrue(http("GET", devices, null).contains(id));
		// A REGISTRATION broadcast with the "unregistered" extra is handled by the service, and
		// the record is then gone from the server.
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", id));
		assertTrue(!http("GET", devices, null).contains(id));
	}

	/**
	 * Each row holds type, message and load, and all 12 are delivered in this order. NewFollower's
	 * load is "0", so callers post it under id 1. The other rows use their load as the id.
	 */
	static final String[][] PUSHES = {
			{"NewPoll", "Bob posted: Tea?", "90"}, {"NewPollInDistrict", "New in District: Oak", "91"},
			{"NewVote", "Ann voted on your poll: Tea?", "92"}, {"NewComment", "Ann commented on: Tea?", "93"},
			{"NewReply", "Ann replied on: Tea?", "94"}, {"NewMention", "Ann mentioned you in: Tea?", "95"},
			{"PollClosed", "Voting closed: Tea?", "96"}, {"NewFollower", "Ann  is now following you;;ann@example.com", "0"},
			{"DistrictMemberJoin", "Ann joined District: Oak", "97"}, {"DistrictInvite", "Ann invited you: Oak;;ann@example.com", "98"},
			{"DistrictJoinRequest", "Ann asked to join: Oak;;ann@example.com", "99"}, {"DistrictJoinResponse", "Approved: Oak", "100"}};

	/** Where each type's tap leads: screen plus page key, poll key or profile email. */
	static List<String> taps() {
		List<String> out = new ArrayList<>();
		for (String[] p : PUSHES) {
			// The id rule is the same as in PUSHES: 1 for NewFollower, the parsed load otherwise.
			Notification n = receive(p[0], p[1], p[2], p[0].equals("NewFollower") ? 1 : Integer.parseInt(p[2]));
			Intent i = tap(n);
			n.contentIntent.cancel(); // else Robolectric merges the next same-screen tap's extras into this one
			// getShortClassName gives ".app.NotificationsActivity", and stripping ".app." leaves
			// "NotificationsActivity". The detail is the page key if present, else UserEmail, else
			// messageLoad, which prints "null" when absent.
			out.add(i.getComponent().getShortClassName().replace(".app.", "") + " " + (i.hasExtra("NotificationsPageKey")
					? i.getIntExtra("NotificationsPageKey", -1) : i.hasExtra("UserEmail") ? i.getStringExtra("UserEmail")
					: i.getStringExtra("messageLoad")));
		}
		return out;
	}

	@Test
	public void tapsRouteByTypeAndByWhichScreensAreOpen() throws Exception {
		// No screen is open, so every tap goes through MainActivity.
		List<String> closed = taps();
		for (String t : closed) assertTrue(t, t.startsWith("MainActivity "));

		// With the poll list open, vote, comment, reply, mention and closed taps go straight to
		// ResultsActivity with the poll key. The follower tap goes to the profile, and district
		// taps go to page 3.
		Robolectric.buildActivity(PollListActivity.class, signIn(ME)).setup();
		assertEquals(Arrays.asList("NotificationsActivity 0", "NotificationsActivity null", "ResultsActivity 92", "ResultsActivity 93",
				"ResultsActivity 94", "ResultsActivity 95", "ResultsActivity 96", "CombinedProfileViewActivity ann@example.com",
				"NotificationsActivity 3", "NotificationsActivity 3", "NotificationsActivity 3", "NotificationsActivity 3"), taps());

		// With NotificationsActivity also open, every tap lands on one of its pages, for example
		// NewVote on page 1.
		ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
		assertEquals(Arrays.asList("NotificationsActivity 0", "NotificationsActivity null", "NotificationsActivity 1",
				"NotificationsActivity 2", "NotificationsActivity 2", "NotificationsActivity 2", "NotificationsActivity 0",
				"NotificationsActivity 3", "NotificationsActivity 3", "NotificationsActivity 3", "NotificationsActivity 3",
				"NotificationsActivity 3"), taps());
		// Pausing NotificationsActivity makes NewVote route to ResultsActivity again.
		screen.pause();
		assertEquals("ResultsActivity 92", taps().get(2));
	}

	@Test
	public void eachTypeIsDroppedWhenItsSettingIsOff() {
		// There are twelve keys, one per PUSHES entry and in the same order.
		String[] prefs = {"SettingsNotifyNewPoll", "SettingsNotifyNewDistrictPoll", "SettingsNotifyNewVote", "SettingsNotifyNewComment",
				"SettingsNotifyNewReply", "SettingsNotifyNewMention", "SettingsNotifyPollClosed", "SettingsNotifyNewFollower",
				"SettingsNotifyNewDistrictMember", "SettingsNotifyDistrictInvite", "SettingsNotifyOnDistrictJoinRequest",
				"SettingsNotifyOnDistrictJoinResponse"};
		android.content.SharedPreferences.Editor off = app().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE).edit();
		for (String p : prefs) off.putBoolean(p, false);
		off.commit();
		// Every type returns null once its setting is off.
		for (String[] p : PUSHES) assertNull(p[0], receive(p[0], p[1], p[2], p[0].equals("NewFollower") ? 1 : Integer.parseInt(p[2])));
		// Nothing is cached either, so the pushes are dropped before they are stored.
		assertTrue(new VotrCacheHelper(app()).getNotifications().isEmpty());
	}
}
