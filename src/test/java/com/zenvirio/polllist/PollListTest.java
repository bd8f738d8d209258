/*
 * Robolectric tests of PollListActivity and its PollsFragment against the backend replacement
 * reached through BackendTestBase. Helpers seed profiles, polls and votes over HTTP under
 * /_ah/api, sign in, open the list, and read its rows back as question strings. Pages load
 * asynchronously, so tests wait on the fragment's loading and loadingMore flags and on sortMode
 * before asserting. The @Before and @After hooks reset static AppConstants flags so that each test
 * starts as a fresh process would.
 */
package com.zenvirio.polllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;

import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.fragments.PollsFragment;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.NotificationModel;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.recruits.model.Poll;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvirio.app.AskActivity;
import com.zenvirio.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The http, signInAs and waitFor calls used unqualified here are inherited from BackendTestBase.
 */
public class PollListTest extends BackendTestBase {
	static final String ME = "me@example.com", OTHER = "other@example.com";

	@Before
	public void signedOutStart() {
		// Each test starts with version code 150 and the once-per-process flags cleared. Without
		// this, a flag set by an earlier test's list would skip the version check, hints or follow
		// recommendations here.
		resetStatics(150);
	}

	@After
	public void signedOutEnd() {
		// Puts -1 back after each test so the values set in this class do not carry over to other
		// test classes in the same JVM.
		resetStatics(-1);
	}

	/** The version code MainActivity would have read, and the once-per-process flags the list sets. */
	static void resetStatics(int versionCode) {
		AppConstants.versionCode = versionCode;
		AppConstants.versionChecked = false;
		AppConstants.hintsShown = false;
		AppConstants.followRecommendationsShown = false;
	}

	/**
	 * Prefixes the Endpoints base path and returns the raw response body. For example,
	 * call("POST", "polldataendpoint/v1/polldata", json) goes to
	 * /_ah/api/polldataendpoint/v1/polldata.
	 */
	static String call(String method, String path, String json) throws IOException {
		return http(method, "/_ah/api/" + path, json);
	}

	/**
	 * Creates a verified profile whose active flag is given; the false case drives the
	 * banned-dialog test.
	 */
	static void profile(String email, boolean active) throws IOException {
		call("POST", "userprofilesqlendpoint/v1/userprofilesql", "{\"email\":\"" + email + "\",\"userName\":\"" + email
				+ "\",\"verified\":true,\"active\":" + active + ",\"accountType\":222}");
	}

	/** Posts a poll by email with the given type, category, creation time and total votes; returns its key. */
	static long poll(String email, String question, int type, String category, long time, int votes) throws IOException {
		// optionOneTally is set equal to totalVotes so that the per-option count agrees with the
		// total; for example, votes 5 sends totalVotes 5 and optionOneTally 5.
		return poll(email, question, type, "\"category\":\"" + category + "\",\"timestamp\":\"" + time + "\",\"totalVotes\":" + votes
				+ ",\"optionOneTally\":" + votes);
	}

	/** Posts a poll with the given extra JSON fields. */
	static long poll(String email, String question, int type, String fields) throws IOException {
		// Every seeded poll gets pollVoteLimit 100. fields is spliced in as raw JSON members after
		// it, so it must not start or end with a comma.
		String out = call("POST", "polldataendpoint/v1/polldata", "{\"userEmail\":\"" + email + "\",\"userNickname\":\"" + email
				+ "\",\"question\":\"" + question + "\",\"pollType\":" + type + ",\"pollVoteLimit\":100," + fields + "}");
		// Takes the key from the response text by regex. (?s) lets .* span newlines, and the key
		// must be a quoted run of digits, so ..."key":"42"... yields 42. With no match, replaceAll
		// returns the whole body and parseLong throws NumberFormatException.
		return Long.parseLong(out.replaceAll("(?s).*\"key\":\"(\\d+)\".*", "$1"));
	}

	/** Signs in as MainActivity.signInWithAccount does and opens the poll list with its extras. */
	static PollListActivity open() {
		signInAs(ME, ME);
		// Both extras carry ME, matching the signInAs(ME, ME) just above.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PollListActivity.class).putExtra("UserEmailKey", ME)
				.putExtra("UserUsernameKey", ME);
		// setup() drives the activity through create, start and resume and makes it visible, so
		// the fragment is attached and starts its first page load.
		return Robolectric.buildActivity(PollListActivity.class, i).setup().get();
	}

	static PollsFragment fragment(PollListActivity a) {
		return (PollsFragment) a.getFragmentManager().findFragmentByTag("PollsFragment");
	}

	/** Questions of the rows the list shows, in order. */
	static List<String> rows(PollListActivity a) {
		ListView list = a.findViewById(R.id.polls_entries_list);
		List<String> out = new ArrayList<>();
		// Items that are not Poll objects are skipped, so the size of the result is the number of
		// polls shown.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Poll) out.add(((Poll) list.getItemAtPosition(i)).getQuestion());
		return out;
	}

	/** Posts ME's vote on the poll. */
	static void vote(long pollKey) throws IOException {
		call("POST", "votrsubmissionendpoint/v1/votrsubmission", "{\"pollKey\":\"" + pollKey + "\",\"userEmail\":\"" + ME + "\",\"voteSelected\":111}");
	}

	/** The list row showing the question. */
	static View row(PollListActivity a, String question) {
		ListView list = a.findViewById(R.id.polls_entries_list);
		// Lets 100 ms of main-looper time pass so the list lays out its child views. getChildCount
		// only covers rows that are laid out, unlike getCount in rows().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView q = list.getChildAt(i).findViewById(R.id.poll_entry_question_text);
			if (q != null && question.equals(q.getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + question);
	}

	static void idle(PollListActivity a) {
		// Waits until both the first-page load and any load-more have finished, so the assertion
		// that follows sees a settled list.
		waitFor(() -> !fragment(a).loading && !fragment(a).loadingMore);
	}

	@Test
	public void openShowsFirstPageNewestFirstWithOwnVotesThenTheCache() throws Exception {
		profile(ME, true);
		poll(OTHER, "old", 200, "General", 1000, 0);
		// Only the newer poll carries ME's vote, so only its row is expected to show the voted
		// date.
		vote(poll(OTHER, "new", 200, "General", 2000, 0));
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 2);
		assertEquals(List.of("new", "old"), rows(a));
		assertEquals(View.VISIBLE, row(a, "new").findViewById(R.id.poll_entry_voted_date).getVisibility());
		// the cache is bound when it holds polls and follows; its notifications leave the status bar
		new VotrCacheHelper(a).insertRelationship(new Relationship().setFollowerEmail(ME).setFollowedEmail(OTHER));
		NotificationModel n = new NotificationModel();
		n.setNotificationId(7);
		n.setType("NewVote");
		n.setTimestamp(1L);
		new VotrCacheHelper(a).insertNotification(n);
		NotificationManager manager = a.getSystemService(NotificationManager.class);
		// The status-bar notification uses the same tag and id as the cached NotificationModel;
		// the final size check of 0 shows the reopened list removed it.
		manager.notify("NewVote", 7, new Notification.Builder(a).setSmallIcon(R.drawable.ic_action_error).build());
		a.finish();
		// Stopping the server makes the second open work from the local cache. Emptying
		// CurrentUser's polls ensures the two rows cannot come from memory instead.
		BackendServer.stop();
		CurrentUser.getInstance().setPolls(new ArrayList<>());
		PollListActivity offline = open();
		idle(offline);
		assertEquals(List.of("new", "old"), rows(offline));
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void inactiveProfileGetsBannedDialogWhoseOkClosesTheList() throws Exception {
		profile(ME, false);
		PollListActivity a = open();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Clicking OK and then idling the main looper lets the click handler run before
		// isFinishing is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuItemsWaitForTheProfile() throws Exception {
		profile(ME, true);
		PausedExecutorService tasks = new PausedExecutorService();
		// Background AsyncTasks go to a paused executor, so the profile load cannot finish and the
		// first Ask click meets the not-yet-loaded profile.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		PollListActivity a = open();
		shadowOf(a).clickMenuItem(R.id.actions_ask);
		assertEquals(a.getString(R.string.error_retrieving_user_profile), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Runs the queued tasks, then idles the main looper so their results are delivered before
		// the second click.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).clickMenuItem(R.id.actions_ask);
		assertEquals(AskActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sortReloadsFromFirstPageInThatOrder() throws Exception {
		profile(ME, true);
		long a1 = poll(OTHER, "first", 200, "General", 1000, 5);
		poll(OTHER, "second", 200, "General", 2000, 9);
		poll(OTHER, "third", 200, "General", 3000, 1);
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 3);
		assertEquals(List.of("third", "second", "first"), rows(a));
		// The vote on "first" is cast after the first load, so only the reloads in the loop can
		// reflect it.
		call("POST", "polldataendpoint/v1/vote_on_poll?pollKey=" + a1 + "&selectedOption=111", null);
		// Expected orders for sort modes 1, 2 and 3, then for mode 0. In mode 2, "second" (9
		// votes) leads "first" (5 plus the vote above) and "third" (1).
		String[][] expected = {{"first", "second", "third"}, {"second", "first", "third"}, {"first", "third", "second"},
				{"third", "second", "first"}};
		// Mode 0 runs last, so the loop also checks that returning to the default sort reloads the
		// newest-first order.
		for (int sort : new int[] {1, 2, 3, 0}) {
			a.getActionBar().setSelectedNavigationItem(sort);
			waitFor(() -> fragment(a).sortMode == sort);
			idle(a);
			assertEquals("sort " + sort, List.of(expected[sort == 0 ? 3 : sort - 1]), rows(a));
		}
	}

	@Test
	public void categoryFilterReloadsForThatCategory() throws Exception {
		profile(ME, true);
		poll(OTHER, "song", 200, "Music", 1000, 0);
		// The ten Sports polls are all newer than the Music poll and fill the ten rows the wait
		// below expects.
		for (int i = 0; i < 10; i++) poll(OTHER, "game" + i, 200, "Sports", 2000 + i, 0);
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 10);
		View header = a.findViewById(R.id.poll_list_header_category_layout);
		// The category spinner's layout becomes visible only after the sort-show toggle is
		// clicked.
		a.findViewById(R.id.poll_list_header_sort_show).performClick();
		assertEquals(View.VISIBLE, header.getVisibility());
		Spinner spinner = a.findViewById(R.id.poll_list_header_category_spinner);
		// The index is looked up by name in the category array, so the test follows the resource's
		// order.
		spinner.setSelection(List.of(a.getResources().getStringArray(R.array.poll_categories_array)).indexOf("Music"));
		// the server filters too: the Music poll is beyond the first page of all polls
		waitFor(() -> rows(a).equals(List.of("song")));
		spinner.setSelection(List.of(a.getResources().getStringArray(R.array.poll_categories_array)).indexOf("Tech"));
		// No Tech poll exists, so the list ends empty and the nothing-to-display notice is shown.
		waitFor(() -> a.findViewById(R.id.polls_nothing_to_display).getVisibility() == View.VISIBLE);
		idle(a); // a selection made while a page is loading is dropped
		assertEquals(List.of(), rows(a));
		// Selection 0 returns to the unfiltered list, which again shows a first page of ten.
		spinner.setSelection(0);
		waitFor(() -> rows(a).size() == 10);
	}

	@Test
	public void loadMoreAppendsTheNextPageAndAShortPageEndsPaging() throws Exception {
		profile(ME, true);
		// Twelve polls give a full first page of ten (q11 down to q2) and a second page of two (q1
		// and q0).
		for (int i = 0; i < 12; i++) poll(OTHER, "q" + i, 200, "General", 1000 + i, 0);
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 10);
		a.findViewById(R.id.load_more_view_load_more).performClick();
		waitFor(() -> rows(a).size() == 12);
		// Row 10 is q1, the newest poll of the second page, so pages are appended in newest-first
		// order.
		assertEquals("q1", rows(a).get(10));
		// "late" has timestamp 500, older than every other poll, so it would come after q0. The
		// last page held only two rows, so the next load-more must not fetch it.
		poll(OTHER, "late", 200, "General", 500, 0);
		a.findViewById(R.id.load_more_view_load_more).performClick();
		idle(a);
		assertEquals(12, rows(a).size());
	}

	@Test
	public void refreshItemAndPullDownReloadTheCurrentSort() throws Exception {
		profile(ME, true);
		poll(OTHER, "one", 200, "General", 1000, 0);
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 1);
		poll(OTHER, "two", 200, "General", 2000, 0);
		// The refresh menu item and the pull-down callback onRefresh each reload the current sort,
		// so a poll posted in between appears.
		shadowOf(a).clickMenuItem(R.id.action_refresh);
		waitFor(() -> rows(a).size() == 2);
		poll(OTHER, "three", 200, "General", 3000, 0);
		fragment(a).onRefresh();
		waitFor(() -> rows(a).size() == 3);
	}

	@Test
	public void twitterShareFromARowPicturesThePollNotJustItsButtons() throws Exception {
		profile(ME, true);
		poll(OTHER, "tweet me", 200, "General", 1000, 0);
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 1);
		row(a, "tweet me").findViewById(R.id.poll_entry_menu_show).performClick();
		// The row is looked up again after its menu is opened, rather than reusing the view found
		// before the click.
		View row = row(a, "tweet me");
		row.findViewById(R.id.poll_entry_twitter_share).performClick();
		Uri picture = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap shared = BitmapFactory.decodeFile(picture.getPath());
		// The card is the parent of the question text. The shared bitmap must match its size, not
		// the size of the smaller button strip.
		View card = (View) row.findViewById(R.id.poll_entry_question_text).getParent();
		assertEquals(card.getWidth() + "x" + card.getHeight(), shared.getWidth() + "x" + shared.getHeight());
	}

	@Test
	public void bookmarksSortListsTheBookmarkedPolls() throws Exception {
		profile(ME, true);
		poll(OTHER, "kept", 200, "General", 1000, 0);
		poll(OTHER, "other", 200, "General", 2000, 0);
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 2);
		// with no bookmarks yet the list empties under "No polls to show."; the newest sort fills it again
		for (int sort : new int[] {4, 0}) {
			a.getActionBar().setSelectedNavigationItem(sort);
			waitFor(() -> fragment(a).sortMode == sort);
			idle(a);
			assertEquals(sort == 4 ? List.of() : List.of("other", "kept"), rows(a));
		}
		// Bookmarking "kept" and then reselecting mode 4 must list that poll alone.
		row(a, "kept").findViewById(R.id.poll_entry_bookmark).performClick();
		a.getActionBar().setSelectedNavigationItem(4);
		waitFor(() -> fragment(a).sortMode == 4);
		idle(a);
		assertEquals(List.of("kept"), rows(a));
	}

	/** Answers the screen the list started last with Cancel, the list stopping meanwhile. */
	static void cancelLastStarted(ActivityController<PollListActivity> c) {
		// The started intent is read before stopping so that receiveResult can match it to its
		// request code.
		Intent started = shadowOf(c.get()).getNextStartedActivity();
		// Pausing and stopping the list before the result arrives, then restarting and resuming
		// it, mirrors the list being in the background while the other screen is up.
		c.pause().stop();
		shadowOf(c.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
		c.restart().resume();
	}

	@Test
	public void aCancelledAnswerLeavesTheNextRefreshToReloadTheSelectedSort() throws Exception {
		profile(ME, true);
		poll(OTHER, "first", 200, "General", 1000, 0);
		poll(OTHER, "second", 200, "General", 2000, 0);
		signInAs(ME, ME);
		// The controller is kept, unlike in open(), so that cancelLastStarted can drive the
		// lifecycle; only the email extra is passed here.
		ActivityController<PollListActivity> c = Robolectric.buildActivity(PollListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PollListActivity.class).putExtra("UserEmailKey", ME)).setup();
		PollListActivity a = c.get();
		waitFor(() -> rows(a).size() == 2);
		a.getActionBar().setSelectedNavigationItem(1);
		waitFor(() -> fragment(a).sortMode == 1);
		idle(a);
		// With timestamps 500, 1000 and 2000, "third" leads only in the mode-1 order. The final
		// check therefore shows the reload kept mode 1 rather than falling back to newest first.
		poll(OTHER, "third", 200, "General", 500, 0);
		// back from the answer screen with Cancel, then from the notifications screen, which asks for a refresh
		((ListView) a.findViewById(R.id.polls_entries_list)).performItemClick(null, 1, 1);
		cancelLastStarted(c);
		a.findViewById(R.id.poll_list_header_notifications).performClick();
		cancelLastStarted(c);
		waitFor(() -> rows(a).size() == 3);
		idle(a);
		assertEquals(List.of("third", "first", "second"), rows(a));
	}

	@Test
	public void anEmptyNextPageKeepsTheListWithoutTheNothingToShowNotice() throws Exception {
		profile(ME, true);
		// The oldest poll is created first, so it is the only poll beyond the first page of ten.
		long oldest = poll(OTHER, "q", 200, "General", 500, 0);
		for (int i = 0; i < 10; i++) poll(OTHER, "q" + i, 200, "General", 1000 + i, 0);
		PollListActivity a = open();
		waitFor(() -> rows(a).size() == 10);
		// the one poll of the next page is deleted meanwhile
		call("POST", "polldataendpoint/v1/deactivate_poll_from_district", "{\"key\":\"" + oldest + "\"}");
		a.findViewById(R.id.load_more_view_load_more).performClick();
		idle(a);
		assertEquals(10, rows(a).size());
		// The notice stays INVISIBLE because an empty next page leaves the ten rows already listed
		// in place.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.polls_nothing_to_display).getVisibility());
	}
}
