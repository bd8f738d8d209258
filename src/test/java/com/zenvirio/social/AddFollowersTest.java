/*
 * Exercises the screen for finding users to follow, against a backend running in the test process.
 * Tests seed users and one follow through api, open the activity as ann, and then drive its three
 * tabs (most active, newest, search) and its add-selected menu action. Helpers wait with waitFor
 * for each asynchronous load before reading a grid, and build rows from the grid's adapter rather
 * than from drawn children. Paging is triggered by scrolling a grid to its end and telling the
 * tab's fragment that scrolling went idle, and pages hold 16 users. Batch saves are checked on the
 * server through the relationship endpoints, the logged pushes and the profile counts.
 */
package com.zenvirio.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.AddFollowersActivity;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddFollowersTest extends SocialTestBase {

	/**
	 * Opens the screen as ann and returns it only once the current user's followed e-mails are
	 * known, so follow state is settled before any row is read.
	 */
	private static AddFollowersActivity open() {
		as("ann");
		AddFollowersActivity a = Robolectric.buildActivity(AddFollowersActivity.class).setup().get();
		// Every test that calls open seeds ann following u01, so this list fills and the wait
		// ends; without it, rows could be read before u01 is known as followed.
		waitFor(() -> !CurrentUser.getInstance().getFollowedEmails().isEmpty());
		return a;
	}

	/** Shows tab n and returns its grid once it holds count users. */
	private static GridView tab(AddFollowersActivity a, int n, int gridId, int count) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(n);
		GridView g = a.findViewById(gridId);
		// The count must match exactly, so a tab that loads more or fewer users than expected
		// makes the wait fail instead of returning.
		waitFor(() -> g.getAdapter().getCount() == count);
		return g;
	}

	/** The row the grid's adapter shows for position i (its buttons act on the adapter as the drawn row's do). */
	private static View row(GridView g, int i) {
		// Passing no convertView builds a fresh row on each call, so anything asserted on it comes
		// from the adapter's state and not from a reused view.
		return g.getAdapter().getView(i, null, g);
	}

	private static String name(GridView g, int i, int id) {
		return ((TextView) row(g, i).findViewById(id)).getText().toString();
	}

	private static void scrollToEnd(AddFollowersActivity a, int tab, GridView g) {
		// Robolectric does not scroll on its own, so the selection is moved to the last item and
		// the grid is given a size and layout before the listener runs.
		g.setSelection(g.getCount() - 1);
		g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		g.layout(0, 0, 480, 800);
		// Finds the tab's fragment by a tag made of the pager id and the tab index, then calls its
		// scroll listener directly with SCROLL_STATE_IDLE to ask for the next page.
		Fragment f = a.getFragmentManager().findFragmentByTag("pager:" + R.id.pager + ":" + tab);
		((AbsListView.OnScrollListener) f).onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Creates ann with a following count of 1, plus others users named with two digits, for
	 * example n = 1 gives u01 and n = 15 gives u15, then stores ann's follow of u01 so that count
	 * matches.
	 */
	private static void seed(int others) {
		user("ann", 0, 1);
		for (int n = 1; n <= others; n++) user("u" + (n < 10 ? "0" : "") + n, 0, 0);
		api("POST", "relationshipendpoint/v1/relationship", "{\"followerEmail\":\"ann@test.example\",\"followedEmail\":\"u01@test.example\"}");
	}

	/** Scrolls to the end once more: with a multiple of 16 users the next page is empty, and the grid keeps its users. */
	private static void scrollToEmptyPage(AddFollowersActivity a, int tab, GridView g, int progressId, int emptyId) {
		scrollToEnd(a, tab, g);
		// The progress view hiding marks the end of the load, so the checks below see the grid
		// after the empty page has been handled.
		waitFor(() -> a.findViewById(progressId).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, g.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(emptyId).getVisibility());
	}

	@Test
	public void mostActiveTabPagesBySixteenToTheEndAndShowsFollowState() {
		// ann plus 31 others makes 32 users, exactly two pages of 16, so the third load comes back
		// empty.
		seed(31);
		AddFollowersActivity a = open();
		assertEquals(3, a.getActionBar().getTabCount());
		assertEquals("MOST ACTIVE", a.getActionBar().getTabAt(0).getText());
		GridView g = tab(a, 0, R.id.add_most_active_followers_grid, 16);
		scrollToEnd(a, 0, g);
		// The second page adds 16 more: 16 + 16 = 32.
		waitFor(() -> g.getAdapter().getCount() == 32);
		scrollToEmptyPage(a, 0, g, R.id.add_most_active_followers_progress, R.id.add_most_active_followers_nothing_to_display);
		assertEquals(32, g.getAdapter().getCount());
		// u01 is followed: it offers "-"; u02 is not: a tap on its picture selects it with "+"
		assertEquals("u01", name(g, 1, R.id.users_grid_entry_username));
		assertEquals(View.VISIBLE, row(g, 1).findViewById(R.id.users_grid_entry_user_to_remove).getVisibility());
		assertEquals(View.INVISIBLE, row(g, 2).findViewById(R.id.users_grid_entry_user_to_remove).getVisibility());
		// Tapping the picture of a user who is not followed selects them and shows "+"; tapping
		// "+" clears the selection again.
		row(g, 2).findViewById(R.id.users_grid_entry_profile_image).performClick();
		assertEquals(View.VISIBLE, row(g, 2).findViewById(R.id.users_grid_entry_user_to_add).getVisibility());
		row(g, 2).findViewById(R.id.users_grid_entry_user_to_add).performClick();
		assertEquals(View.INVISIBLE, row(g, 2).findViewById(R.id.users_grid_entry_user_to_add).getVisibility());
	}

	@Test
	public void aSecondTapOnAPictureIsUndoneByOneTapOnPlus() {
		// Two taps on the same picture followed by a single tap on "+" leave u02 unselected.
		seed(2);
		AddFollowersActivity a = open();
		GridView g = tab(a, 0, R.id.add_most_active_followers_grid, 3);
		row(g, 2).findViewById(R.id.users_grid_entry_profile_image).performClick();
		row(g, 2).findViewById(R.id.users_grid_entry_profile_image).performClick();
		row(g, 2).findViewById(R.id.users_grid_entry_user_to_add).performClick();
		assertEquals(View.INVISIBLE, row(g, 2).findViewById(R.id.users_grid_entry_user_to_add).getVisibility());
	}

	@Test
	public void newestTabListsTheLatestUsersFirstToTheEnd() {
		// ann plus 15 others fills exactly one page of 16, so the next load is empty and the count
		// stays at 16.
		seed(15);
		AddFollowersActivity a = open();
		GridView g = tab(a, 1, R.id.add_most_recent_followers_grid, 16);
		// u15 was created last and is listed first on the newest tab.
		assertEquals("u15", name(g, 0, R.id.users_grid_entry_username));
		scrollToEmptyPage(a, 1, g, R.id.add_most_recent_followers_progress, R.id.add_most_recent_followers_nothing_to_display);
		assertEquals(16, g.getAdapter().getCount());
		row(g, 0).findViewById(R.id.users_grid_entry_profile_image).performClick();
		assertEquals(View.VISIBLE, row(g, 0).findViewById(R.id.users_grid_entry_user_to_add).getVisibility());
	}

	@Test
	public void searchTabShowsNoMatchThenFindsUsersAndOpensTheirProfile() {
		seed(3);
		user("zed", 0, 0);
		AddFollowersActivity a = open();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		((EditText) a.findViewById(R.id.search_users_search_text)).setText("nobody");
		// "nobody" matches no user, so the empty notice shows and the grid is hidden.
		a.findViewById(R.id.search_users_search_button).performClick();
		GridView g = a.findViewById(R.id.search_users_results_grid);
		waitFor(() -> a.findViewById(R.id.search_users_nothing_to_display).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, g.getVisibility());
		((EditText) a.findViewById(R.id.search_users_search_text)).setText(" ze ");
		// The query " ze " still finds zed alone, so the surrounding spaces do not stop the match.
		a.findViewById(R.id.search_users_search_button).performClick();
		waitFor(() -> g.getAdapter().getCount() == 1);
		assertEquals("zed", name(g, 0, R.id.user_search_result_grid_entry_username));
		row(g, 0).findViewById(R.id.user_search_result_grid_entry_profile_image).performClick();
		// Tapping a result's picture starts the profile screen with that user's e-mail in the
		// UserEmail extra.
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(CombinedProfileViewActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("zed@test.example", profile.getStringExtra("UserEmail"));
	}

	@Test
	public void addSelectedFollowsAndUnfollowsInABatchAfterThePrompt() {
		seed(2);
		AddFollowersActivity a = open();
		GridView g = tab(a, 0, R.id.add_most_active_followers_grid, 3);
		row(g, 2).findViewById(R.id.users_grid_entry_profile_image).performClick(); // follow u02
		row(g, 1).findViewById(R.id.users_grid_entry_user_to_remove).performClick(); // unfollow u01
		// One user chosen to follow and one to unfollow, so the prompt reports 1 and 1.
		shadowOf(a).clickMenuItem(R.id.action_add_selected);
		android.app.Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("You have just 1 followed new people and 1 stopped following people",
				((TextView) prompt.findViewById(R.id.add_remove_results_dialog_content_text)).getText().toString());
		prompt.findViewById(R.id.add_remove_results_dialog_yes_button).performClick();
		// Confirming saves the batch and finishes the screen with RESULT_OK.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The quotes are stripped so the JSON array of follows compares as plain text; u01 is gone
		// and only u02 remains.
		assertEquals("[u02@test.example]", api("GET", "relationshipendpoint/v1/list_my_follows_by_email?userEmail=ann@test.example", null)
				.get("items").toString().replace("\"", ""));
		// The new follow sends a NewFollower push to u02's registration id.
		assertEquals("dev-u02", BackendServer.pushes().get(0).get("registrationId"));
		assertEquals("NewFollower", BackendServer.pushes().get(0).get("notificationType"));
		// ann's following stays at 1 (lost u01, gained u02) while u02 gains its first follower;
		// counts update asynchronously, hence the wait.
		waitFor(() -> profile("u02").get("totalFollowers").getAsInt() == 1 && profile("ann").get("totalFollowing").getAsInt() == 1);
		// ann unfollows u02 on its profile: the screen opened again shows u02 as not followed
		api("DELETE", "relationshipendpoint/v1/relationship/" + api("GET", "relationshipendpoint/v1/list_my_follows?userEmail=ann@test.example",
				null).getAsJsonArray("items").get(0).getAsJsonObject().get("key").getAsString(), null);
		// Opened directly and checked by waiting on the row, since ann's follow list on the server
		// is now empty.
		AddFollowersActivity again = Robolectric.buildActivity(AddFollowersActivity.class).setup().get();
		GridView all = tab(again, 0, R.id.add_most_active_followers_grid, 3);
		waitFor(() -> row(all, 2).findViewById(R.id.users_grid_entry_user_to_remove).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void addSelectedNeedsAChoiceAndSavesAtOnceWhenThePromptIsOff() {
		seed(2);
		// Turning ShowFollowResults off in these shared preferences makes add-selected save
		// without the prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences("VOTR_SHARED_PREFS", 0).edit().putBoolean("ShowFollowResults", false).commit();
		AddFollowersActivity a = open();
		GridView g = tab(a, 0, R.id.add_most_active_followers_grid, 3);
		// With nothing selected, the action opens no new dialog and leaves the screen open.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(a).clickMenuItem(R.id.action_add_selected);
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(false, a.isFinishing());
		row(g, 2).findViewById(R.id.users_grid_entry_profile_image).performClick();
		shadowOf(a).clickMenuItem(R.id.action_add_selected);
		waitFor(a::isFinishing);
		// Two follows: u01 from seed and u02 just selected.
		assertEquals(2, api("GET", "relationshipendpoint/v1/list_my_follows?userEmail=ann@test.example", null).getAsJsonArray("items").size());
	}
}
