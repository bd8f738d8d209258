/*
 * Robolectric tests of NotificationsActivity over notifications stored by received pushes, using
 * helpers inherited from PushTestBase such as receive, cached, signIn and http. Helpers open the
 * screen on a given filter page through the NotificationsPageKey extra and read row texts from the
 * adapter, skipping its first item. Other helpers simulate taps and horizontal swipes. The tests
 * cover filter pages, row taps that open the screen for the row's type and mark or discard the
 * row, the discard buttons, and answers to join requests and invitations, which are checked
 * against membership status and recorded pushes.
 */
package com.zenvirio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.app.NotificationsActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.server.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 84, 85 and 91-95: the notifications screen over the notifications that pushes stored. */
public class NotificationsScreenTest extends PushTestBase {

	static void as(String email) {
		signInAs(email, email);
	}

	/**
	 * As these tests use it, page 0 lists new polls, 1 votes, 2 comments, and 3 follower and
	 * district rows.
	 */
	static NotificationsActivity open(int page) {
		return Robolectric.buildActivity(NotificationsActivity.class, new Intent().putExtra("NotificationsPageKey", page)).setup().get();
	}

	static ListView list(NotificationsActivity a) {
		return a.findViewById(R.id.notifications_notification_list);
	}

	/** The texts of the listed rows (the list's first item is its filter header). */
	static List<String> rows(NotificationsActivity a) {
		List<String> out = new ArrayList<>();
		ListView l = list(a);
		// The loop starts at 1 because adapter position 0 is the filter header. getView with a
		// null convertView builds a fresh row on each call.
		for (int i = 1; i < l.getAdapter().getCount(); i++)
			out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.notification_row_text)).getText().toString());
		return out;
	}

	static View row(NotificationsActivity a, int i) {
		// Shifts past the header, so row(a, 0) is the first notification.
		return list(a).getAdapter().getView(i + 1, null, list(a));
	}

	static void tapRow(NotificationsActivity a, int i) {
		// Passes position i + 1 for the same header offset, so tapRow(a, 0) taps the first
		// notification.
		list(a).performItemClick(row(a, i), i + 1, 0);
	}

	static void swipe(NotificationsActivity a, float fromX, float toX) {
		// A down at fromX and an up at toX 10 ms later, both at y 100, with no move events between
		// them; for example, 400 to 100 is a 300-pixel right-to-left swipe.
		list(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		list(a).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static void receiveOneOfEach() {
		receive("NewPoll", "Bob posted: Tea?", "90");
		receive("NewVote", "Ann voted on your poll: Tea?", "92");
		receive("NewComment", "Ann commented on: Tea?", "93");
		// The part after ';;' is left out of the row text, as the swipe test shows, but it is the
		// email the profile screen later receives.
		receive("NewFollower", "Ann  is now following you;;ann@example.com", "0", 1);
	}

	@Test
	public void bellOpensTheNotificationsScreenWithTheCachedPolls() throws Exception {
		receive("NewPoll", "Bob posted: Tea?", "90");
		PollListActivity pollList = Robolectric.buildActivity(PollListActivity.class, signIn(ME)).setup().get();
		// Waits until the header has the bell view before clicking it.
		waitFor(() -> pollList.findViewById(R.id.poll_list_header_notifications) != null);
		pollList.findViewById(R.id.poll_list_header_notifications).performClick();
		Intent started = shadowOf(pollList).getNextStartedActivity();
		assertEquals(NotificationsActivity.class.getName(), started.getComponent().getClassName());
		NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class, started).setup().get();
		assertEquals(List.of("Bob posted: Tea?"), rows(a));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.notifications_nothing_to_display).getVisibility());
		a.findViewById(R.id.notification_list_header_new_votes).performClick();
		// The new-votes page has no rows, so its nothing-to-display notice becomes visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.notifications_nothing_to_display).getVisibility());
	}

	@Test
	public void headerButtonsAndSwipesSwitchTheFilterPage() {
		receiveOneOfEach();
		NotificationsActivity a = open(0);
		a.findViewById(R.id.notification_list_header_new_votes).performClick();
		assertEquals(List.of("Ann voted on your poll: Tea?"), rows(a));
		swipe(a, 400, 100); // right to left: next page
		assertEquals(List.of("Ann commented on: Tea?"), rows(a));
		swipe(a, 100, 200); // too short: no change
		assertEquals(List.of("Ann commented on: Tea?"), rows(a));
		for (int i = 0; i < 3; i++) swipe(a, 100, 400); // left to right three times: back past page 0 to page 3
		assertEquals(List.of("Ann  is now following you"), rows(a));
		a.findViewById(R.id.notification_list_header_new_polls).performClick();
		assertEquals(List.of("Bob posted: Tea?"), rows(a));
	}

	@Test
	public void tappingACommentRowMarksItViewedAndOpensThePollResults() {
		receive("NewComment", "Ann commented on: Tea?", "93");
		NotificationsActivity a = open(2);
		tapRow(a, 0);
		Intent results = shadowOf(a).getNextStartedActivity();
		assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
		// The push payload "93" is passed on as messageLoad, and the cached comment entry is
		// marked viewed.
		assertEquals("93", results.getStringExtra("messageLoad"));
		assertTrue(results.getBooleanExtra("notificationIsSource", false));
		assertTrue(cached("NewComment").get(0).isViewed());
	}

	@Test
	public void rowsOpenTheScreenOfTheirTypeAndAreDiscardedWhenSetSo() throws Exception {
		as(ME);
		// A real poll is created so that the row's payload is a key the screen can fetch.
		String poll = http("POST", "/_ah/api/polldataendpoint/v1/polldata", "{\"userEmail\":\"bob@example.com\",\"question\":\"Tea?\","
				+ "\"pollType\":200,\"isActive\":true}").replaceAll("(?s).*\"key\":\"(\\d+)\".*", "$1");
		receive("NewPoll", "Bob posted: Tea?", poll);
		NotificationsActivity polls = open(0);
		tapRow(polls, 0); // a poll not in the loaded lists is fetched first
		waitFor(() -> shadowOf(polls).peekNextStartedActivity() != null);
		Intent answer = shadowOf(polls).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
		// PollTypeKey carries the type of the fetched poll, 200, as it was posted.
		assertEquals(200, answer.getIntExtra("PollTypeKey", 0));

		receive("NewFollower", "Ann  is now following you;;ann@example.com", "0", 1);
		receive("DistrictMemberJoin", "Cy joined District: Oak", "97");
		// With DiscardNotification set, tapping a row also removes it, so index 0 is a different
		// row on each tap.
		app().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE).edit().putBoolean("DiscardNotification", true).commit();
		NotificationsActivity a = open(3);
		assertEquals(2, rows(a).size());
		tapRow(a, 0); // newest first
		Intent district = shadowOf(a).getNextStartedActivity();
		assertEquals(DistrictPollsActivity.class.getName(), district.getComponent().getClassName());
		assertEquals("97", district.getStringExtra("messageLoad"));
		// The district row was removed on the first tap, so index 0 is now the follower row.
		tapRow(a, 0);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(CombinedProfileViewActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("ann@example.com", profile.getStringExtra("UserEmail"));
		assertTrue(rows(a).isEmpty());
	}

	@Test
	public void anUnknownPollRowShowsTheCheckingDialogUntilThePollIsFetched() throws Exception {
		as(ME);
		String poll = http("POST", "/_ah/api/polldataendpoint/v1/polldata", "{\"userEmail\":\"bob@example.com\",\"question\":\"Tea?\","
				+ "\"pollType\":200,\"isActive\":true}").replaceAll("(?s).*\"key\":\"(\\d+)\".*", "$1");
		receive("NewPoll", "Bob posted: Tea?", poll);
		NotificationsActivity a = open(0);
		tapRow(a, 0);
		android.app.Dialog checking = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The progress dialog is up while the unknown poll is fetched and is dismissed by the time
		// the answer screen starts.
		assertTrue(checking instanceof android.app.ProgressDialog && checking.isShowing());
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertTrue(!checking.isShowing());
	}

	@Test
	public void theDiscardButtonRemovesOneRow() {
		receive("NewVote", "Ann voted on your poll: Tea?", "92");
		receive("NewVote", "Cy voted on your poll: Coffee?", "94");
		NotificationsActivity a = open(1);
		// Rows are newest first, so row 0 is Cy's vote; discarding it leaves Ann's vote both on
		// screen and in the cache.
		row(a, 0).findViewById(R.id.notification_row_discard).performClick();
		assertEquals(List.of("Ann voted on your poll: Tea?"), rows(a));
		assertEquals(1, cached("NewVote").size());
	}

	@Test
	public void discardAllAsksOnlyWhenThePageHasRowsAndEmptiesTheList() {
		receive("NewPoll", "Bob posted: Tea?", "90");
		receive("NewFollower", "Ann  is now following you;;ann@example.com", "0", 1);
		NotificationsActivity a = open(1);
		a.findViewById(R.id.notifications_discard_all_button).performClick();
		assertNull("the votes page is empty", ShadowAlertDialog.getLatestAlertDialog());
		// The polls page has one row, so the same button now asks for confirmation first.
		a.findViewById(R.id.notification_list_header_new_polls).performClick();
		a.findViewById(R.id.notifications_discard_all_button).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(rows(a).isEmpty());
		// Confirming on the polls page also cleared the follower entry: cached returns null for
		// both types afterwards.
		assertNull(cached("NewPoll", "NewFollower"));
	}

	/** Seeds a district of owner's over HTTP; returns its key. */
	static String district(String owner, String name) throws Exception {
		// The district is private, and its key is taken from the response with the same regex as
		// the poll helpers.
		return http("POST", "/_ah/api/districtendpoint/v1/district", "{\"name\":\"" + name + "\",\"creatorEmail\":\"" + owner
				+ "\",\"private\":true}").replaceAll("(?s).*\"key\":\"(\\d+)\".*", "$1");
	}

	static String status(String districtKey, String email) throws Exception {
		// Returns the raw JSON, which the tests check by substring for "active":true.
		return http("GET", "/_ah/api/memberendpoint/v1/get_membership_status?districtKey=" + districtKey + "&memberEmail=" + email, null);
	}

	@Test
	public void ownerApprovesAJoinRequestAndTheRequesterIsPushedTheResponse() throws Exception {
		as(ME);
		String oak = district(ME, "Oak");
		// Ann gets an account and a device with registration id ann-phone so that the response
		// push has a target.
		createAccount("ann@example.com", "Ann", "A", true);
		http("POST", "/_ah/api/deviceinfoendpoint/v1/deviceinfo", "{\"deviceRegistrationID\":\"ann-phone\",\"deviceOwner\":\"ann@example.com\"}");
		// The text after ';;' is the requester's email, and the payload is the district key the
		// approval refers to.
		receive("DistrictJoinRequest", "Ann A has asked to join District: Oak;;ann@example.com", oak);
		NotificationsActivity a = open(3);
		row(a, 0).findViewById(R.id.notification_row_accept).performClick();
		waitFor(() -> "Your answer was sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(a).isEmpty());
		assertTrue(status(oak, "ann@example.com").contains("\"active\":true"));
		// The first recorded push must be the join response to Ann's device, carrying the district
		// key.
		Map<String, String> push = BackendServer.pushes().get(0);
		assertEquals("ann-phone", push.get("registrationId"));
		assertEquals("DistrictJoinResponse", push.get("notificationType"));
		assertEquals(oak, push.get("messageLoad"));
	}

	@Test
	public void inviteeAcceptsAnInvitation() throws Exception {
		as(ME);
		// Here Ann owns the district and ME is the invitee, so accepting must make ME an active
		// member.
		String oak = district("ann@example.com", "Oak");
		receive("DistrictInvite", "Ann has invited you to join District: Oak;;ann@example.com", oak);
		NotificationsActivity a = open(3);
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.notification_row_accept).getVisibility());
		row(a, 0).findViewById(R.id.notification_row_accept).performClick();
		waitFor(() -> "Invitation accepted.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(a).isEmpty());
		assertTrue(status(oak, ME).contains("\"active\":true"));
	}
}
