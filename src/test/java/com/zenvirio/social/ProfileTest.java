/*
 * Drives the profile screen of a user across its header and four tabs: posts, followers, following
 * and districts. Tests store users, polls, follows and districts through api, open the profile
 * with the user's e-mail extra, and wait for asynchronous loads. Several tests pause and stop the
 * activity controller, change server data or deliver a result, then restart and resume to check
 * what the screen reloads on return. Where timing matters, a PausedExecutorService holds AsyncTask
 * work until runAll, so a load can be made to finish only after the activity has left and come
 * back.
 */
package com.zenvirio.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.recruits.model.Poll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends SocialTestBase {

	/**
	 * Returns the controller rather than the activity, so tests can drive the lifecycle.
	 */
	private static ActivityController<CombinedProfileViewActivity> open(String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CombinedProfileViewActivity.class).putExtra("UserEmail", name + "@test.example");
		return Robolectric.buildActivity(CombinedProfileViewActivity.class, i).setup();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Stores a follow with both names and returns the relationship key that tests later pass to
	 * DELETE.
	 */
	private static String follows(String follower, String followed) {
		return api("POST", "relationshipendpoint/v1/relationship", "{\"followerEmail\":\"" + follower + "@test.example\",\"followerName\":\""
				+ follower + "\",\"followedEmail\":\"" + followed + "@test.example\",\"followedName\":\"" + followed + "\"}").get("key").getAsString();
	}

	/** Shows tab n and returns its grid (1 followers, 2 following) once it holds count entries; rows come from its adapter. */
	private static GridView grid(CombinedProfileViewActivity a, int tab, int id, int count) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(tab);
		GridView g = a.findViewById(id);
		waitFor(() -> g.getAdapter().getCount() == count);
		return g;
	}

	/** Stores count text polls by name, Q1 (the oldest) to Qcount. */
	private static void polls(String name, int count) {
		// Each poll's timestamp is its number n, so Q1 is the oldest and Q12 the newest.
		for (int n = 1; n <= count; n++)
			api("POST", "polldataendpoint/v1/polldata", "{\"pollType\":200,\"question\":\"Q" + n + "\",\"textOptionOne\":\"a\","
					+ "\"textOptionTwo\":\"b\",\"userEmail\":\"" + name + "@test.example\",\"userNickname\":\"" + name + "\",\"timestamp\":" + n + "}");
	}

	/** ann's vote on the poll is stored as Answer stores it, and Answer returns OK to the profile, which was stopped meanwhile. */
	private static void voteAndReturn(ActivityController<CombinedProfileViewActivity> c, Intent answer, long key) {
		// Stores ann's submission with option 111, the same option voted on through the poll
		// endpoint.
		String vote = api("POST", "votrsubmissionendpoint/v1/votrsubmission", "{\"pollKey\":\"" + key
				+ "\",\"userEmail\":\"ann@test.example\",\"voteSelected\":111}").get("key").getAsString();
		// The result is delivered while the profile is stopped, then it restarts and resumes as it
		// would on returning from Answer.
		c.pause().stop();
		// SubmissionKey is the stored vote's key, parsed from its string form into a long.
		shadowOf(c.get()).receiveResult(answer, Activity.RESULT_OK, new Intent().putExtra("PollKey", key).putExtra("SubmissionKey", Long.parseLong(vote)));
		c.restart().resume();
	}

	private static void loadMore(ListView list) {
		// The last adapter row is the load-more row; clicking its button on a freshly built view
		// acts on the adapter.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_view_load_more).performClick();
	}

	@Test
	public void profileHeaderShowsTheUserAndTheTabs() {
		user("ann", 0, 0);
		user("bob", 2, 1);
		as("ann");
		CombinedProfileViewActivity a = open("bob").get();
		// bob was created with 2 followers and 1 following and has posted nothing, matching the
		// counts checked below.
		waitFor(() -> text(a, R.id.combined_profile_polls_view_user_name).equals("bob"));
		assertEquals("about bob", text(a, R.id.combined_profile_polls_view_description));
		assertTrue(text(a, R.id.combined_profile_polls_view_last_online).startsWith("Last online "));
		assertEquals("0", text(a, R.id.combined_profile_polls_view_total_posts));
		assertEquals("2", text(a, R.id.combined_profile_polls_view_total_followers));
		assertEquals("1", text(a, R.id.combined_profile_polls_view_total_following));
		// bob has no polls: the answer leaves items out, and the polls tab shows an empty list and says so
		waitFor(() -> a.findViewById(R.id.combined_profile_polls_view_polls).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.combined_profile_polls_view_nothing_to_display).getVisibility());
		waitFor(() -> a.findViewById(R.id.combined_profile_polls_view_follow).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.combined_profile_polls_view_report).getVisibility());
		assertEquals(4, a.getActionBar().getTabCount());
		assertEquals("POSTS", a.getActionBar().getTabAt(0).getText());
		assertEquals("DISTRICTS", a.getActionBar().getTabAt(3).getText());
	}

	@Test
	public void profileWithoutPictureShowsLastOnlineAndCounts() {
		user("ann", 0, 0);
		// Stores bob's profile directly, without a picture.
		api("POST", "userprofilesqlendpoint/v1/userprofilesql", "{\"email\":\"bob@test.example\",\"userName\":\"bob\",\"verified\":true,"
				+ "\"totalFollowers\":2,\"totalFollowing\":1,\"accountType\":222}");
		as("ann");
		CombinedProfileViewActivity a = open("bob").get();
		waitFor(() -> text(a, R.id.combined_profile_polls_view_user_name).equals("bob"));
		assertTrue(text(a, R.id.combined_profile_polls_view_last_online).startsWith("Last online "));
		assertEquals("2", text(a, R.id.combined_profile_polls_view_total_followers));
		assertEquals("1", text(a, R.id.combined_profile_polls_view_total_following));
	}

	@Test
	public void profileLeftWhileLoadingLoadsOnReturn() {
		user("ann", 0, 0);
		user("bob", 0, 0);
		as("ann");
		PausedExecutorService tasks = new PausedExecutorService(); // holds the lookups until runAll
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// Opening starts lookups that cannot run until runAll.
		ActivityController<CombinedProfileViewActivity> c = open("bob");
		// ann leaves before the profile has arrived and comes back
		c.pause().stop();
		c.restart().resume();
		// The held lookups finish only after the return, and the name still shows with the
		// progress bar hidden.
		tasks.runAll();
		waitFor(() -> text(c.get(), R.id.combined_profile_polls_view_user_name).equals("bob"));
		assertEquals(View.INVISIBLE, c.get().findViewById(R.id.combined_profile_polls_view_progress_bar).getVisibility());
	}

	@Test
	public void pollsTabPagesOpensAPollAndRefreshesItAfterTheVote() {
		user("ann", 0, 0);
		user("bob", 0, 0);
		// 12 polls: the first page shows 10 plus the load-more row (11), and the next page adds
		// the other 2 (13).
		polls("bob", 12);
		as("ann");
		ActivityController<CombinedProfileViewActivity> c = open("bob");
		CombinedProfileViewActivity a = c.get();
		ListView list = a.findViewById(R.id.combined_profile_polls_view_polls);
		waitFor(() -> list.getAdapter().getCount() == 11); // 10 polls and the load-more row
		loadMore(list);
		waitFor(() -> list.getAdapter().getCount() == 13);
		list.performItemClick(null, 0, 0);
		Intent answer = shadowOf(a).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals(200, answer.getIntExtra("PollTypeKey", 0));
		// the user votes on Answer (the server stores the vote), then returns to the profile
		long key = ((Poll) list.getItemAtPosition(0)).getKey();
		api("POST", "polldataendpoint/v1/vote_on_poll?pollKey=" + key + "&selectedOption=111", null);
		voteAndReturn(c, answer, key);
		// After the return, the first row shows one vote and the voted date, so the row was
		// reloaded from the server.
		waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.user_poll_row_total_votes).startsWith("1 "));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.user_poll_row_voted_date).getVisibility());
	}

	@Test
	public void pollsTabPageCutShortByAnAnswerLoadsOnReturn() {
		user("ann", 0, 0);
		user("bob", 0, 0);
		polls("bob", 12);
		as("ann");
		ActivityController<CombinedProfileViewActivity> c = open("bob");
		CombinedProfileViewActivity a = c.get();
		ListView list = a.findViewById(R.id.combined_profile_polls_view_polls);
		waitFor(() -> list.getAdapter().getCount() == 11);
		// Installed after the first page has loaded, so only the next page is held.
		PausedExecutorService tasks = new PausedExecutorService(); // holds the next page until runAll
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		loadMore(list);
		// ann opens a poll while the next page loads, votes and comes back
		list.performItemClick(null, 0, 0);
		Intent answer = shadowOf(a).getNextStartedActivity();
		voteAndReturn(c, answer, ((Poll) list.getItemAtPosition(0)).getKey());
		tasks.runAll();
		// The page held while ann was away still arrives on return, and the load-more row stays
		// enabled and visible.
		waitFor(() -> list.getAdapter().getCount() == 13); // all 12 polls and the load-more row
		View more = list.getAdapter().getView(12, null, list).findViewById(R.id.load_more_view_load_more);
		assertTrue(more.isEnabled() && more.getVisibility() == View.VISIBLE);
	}

	@Test
	public void followersTabListsFollowersAndOpensTheirProfile() {
		user("ann", 0, 0);
		user("bob", 2, 0);
		user("cy", 0, 1);
		// bob has two followers, ann and cy; cy is the second entry in the followers grid.
		follows("ann", "bob");
		follows("cy", "bob");
		as("ann");
		CombinedProfileViewActivity a = open("bob").get();
		GridView g = grid(a, 1, R.id.combined_profile_followers_view_followers_grid, 2);
		assertEquals("cy", text(g.getAdapter().getView(1, null, g), R.id.relationship_grid_entry_username));
		g.getAdapter().getView(1, null, g).findViewById(R.id.relationship_grid_entry_profile_image).performClick();
		// Tapping a follower's picture opens that user's profile.
		assertEquals("cy@test.example", shadowOf(a).getNextStartedActivity().getStringExtra("UserEmail"));
	}

	@Test
	public void followingTabListsFollowedUsersOpensTheirProfileAndDropsTheUnfollowed() {
		user("bob", 0, 1);
		user("cy", 1, 0);
		String follow = follows("bob", "cy");
		as("bob");
		ActivityController<CombinedProfileViewActivity> c = open("bob");
		CombinedProfileViewActivity a = c.get();
		// On bob's own profile, the following tab lists cy.
		GridView g = grid(a, 2, R.id.combined_profile_following_view_following_grid, 1);
		assertEquals("cy", text(g.getAdapter().getView(0, null, g), R.id.relationship_grid_entry_username));
		g.getAdapter().getView(0, null, g).findViewById(R.id.relationship_grid_entry_profile_image).performClick();
		assertEquals("cy@test.example", shadowOf(a).getNextStartedActivity().getStringExtra("UserEmail"));
		// bob unfollows cy on cy's profile and comes back: the tab reloads without cy
		api("DELETE", "relationshipendpoint/v1/relationship/" + follow, null);
		c.pause().stop();
		c.restart().resume();
		// Removing the follow on the server and then leaving and returning empties the tab and
		// shows its empty notice.
		waitFor(() -> g.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.combined_profile_following_view_nothing_to_display).getVisibility());
	}

	@Test
	public void followingTabReloadsOnReturnFromAnotherProfile() {
		user("bob", 0, 1);
		user("cy", 1, 0);
		String follow = follows("bob", "cy");
		as("bob");
		ActivityController<CombinedProfileViewActivity> c = open("bob");
		GridView g = grid(c.get(), 2, R.id.combined_profile_following_view_following_grid, 1);
		// bob opens cy's profile and its following tab, unfollows cy there and comes back
		c.pause().stop();
		ActivityController<CombinedProfileViewActivity> cy = open("cy");
		grid(cy.get(), 2, R.id.combined_profile_following_view_following_grid, 0);
		api("DELETE", "relationshipendpoint/v1/relationship/" + follow, null);
		// cy's profile is destroyed before bob's resumes, so only bob's screen reloads.
		cy.pause().stop().destroy();
		c.restart().resume();
		waitFor(() -> g.getAdapter().getCount() == 0);
	}

	@Test
	public void districtsTabPagesAndOpensADistrict() {
		user("ann", 0, 0);
		user("bob", 0, 0);
		// 20 districts with createdTimestamp n; only D20, the newest, is private.
		for (int n = 1; n <= 20; n++)
			api("POST", "districtendpoint/v1/district", "{\"name\":\"D" + n + "\",\"creatorEmail\":\"bob@test.example\",\"private\":"
					+ (n == 20) + ",\"createdTimestamp\":" + n + "}");
		as("ann");
		CombinedProfileViewActivity a = open("bob").get();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
		ListView list = a.findViewById(R.id.combined_profile_districts_view_user_districts);
		// 20 districts and the load-more row.
		waitFor(() -> list.getAdapter().getCount() == 21); // 20 districts and the load-more row
		// they fill the first page: the next page is empty and the rows stay
		loadMore(list);
		// Once the progress view hides, the empty next page has been handled and the count is
		// still 21.
		waitFor(() -> a.findViewById(R.id.combined_profile_districts_view_progress).getVisibility() != View.VISIBLE);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.combined_profile_districts_view_nothing_to_display).getVisibility());
		// the newest is private: not for others
		list.performItemClick(null, 0, 0);
		// The private district shows an error toast and starts no activity.
		assertEquals(a.getString(R.string.error_district_is_private), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// The next row is public and opens DistrictPollsActivity.
		list.performItemClick(null, 1, 0);
		assertEquals(DistrictPollsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pollsTabPagesForAUserWithoutAProfile() {
		user("ann", 0, 0);
		polls("bob", 12); // bob has polls but no profile: the lookup returns nothing
		as("ann");
		ListView list = open("bob").get().findViewById(R.id.combined_profile_polls_view_polls);
		// Paging works even though the profile lookup found nothing.
		waitFor(() -> list.getAdapter().getCount() == 11);
		loadMore(list);
		waitFor(() -> list.getAdapter().getCount() == 13);
	}

	@Test
	public void pollsTabReloadsItsFirstPageOnReturn() {
		user("ann", 0, 0);
		user("bob", 0, 0);
		polls("bob", 12);
		as("ann");
		ActivityController<CombinedProfileViewActivity> c = open("bob");
		ListView list = c.get().findViewById(R.id.combined_profile_polls_view_polls);
		waitFor(() -> list.getAdapter().getCount() == 11);
		loadMore(list);
		waitFor(() -> list.getAdapter().getCount() == 13);
		// ann opens a poll's results (or the report screen) and comes back: the tab reloads
		c.pause().stop();
		c.restart().resume();
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Leaving and returning reloads only the first page: 10 polls and the load-more row, not
		// the 13 rows loaded before.
		assertEquals(11, list.getAdapter().getCount());
	}
}
