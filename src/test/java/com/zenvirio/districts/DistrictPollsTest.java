/*
 * Robolectric tests for a district's polls screen, run against the test backend. openDistrict
 * reaches the screen the way a user would, from the districts list, and fromNotification builds it
 * from notification extras instead. The tests then check the header, paging in tens, refreshing,
 * opening and deleting polls, joining and leaving from the header, and the empty state. shown,
 * visibility and polls read the screen's current state, and most checks go through waitFor because
 * the data loads asynchronously. openDistrict and visibility are also used by DistrictInviteTest.
 */
package com.zenvirio.districts;

import static com.zenvirio.districts.DistrictsTest.ANN;
import static com.zenvirio.districts.DistrictsTest.BOB;
import static com.zenvirio.districts.DistrictsTest.indexOf;
import static com.zenvirio.districts.DistrictsTest.list;
import static com.zenvirio.districts.DistrictsTest.pushes;
import static com.zenvirio.districts.DistrictsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.app.DistrictsActivity;
import com.zenvirio.app.fragments.DistrictPollsFragment;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DistrictPollsTest extends BackendTestBase {

	/** Opens the districts screen, taps the user-made district by name and opens its polls screen. */
	static DistrictPollsActivity openDistrict(String name) {
		// Opening the districts list leaves the custom tab ready; the method then waits until the
		// named district has loaded before tapping it.
		DistrictsActivity a = DistrictsTest.open();
		waitFor(() -> indexOf(a, name) >= 0);
		// List positions are one higher than row indexes because the custom list wraps its rows
		// with a header at position 0.
		shadowOf(list(a)).performItemClick(1 + indexOf(a, name));
		Intent next = shadowOf(a).getNextStartedActivity();
		// The polls activity is built from the intent the tap started, so it sees the same extras
		// a real launch would.
		return Robolectric.buildActivity(DistrictPollsActivity.class, next).setup().get();
	}

	static String shown(DistrictPollsActivity d, int id) {
		// Fails with a ClassCastException if the id is not a TextView.
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static int visibility(DistrictPollsActivity d, int id) {
		return d.findViewById(id).getVisibility();
	}

	static int polls(DistrictPollsActivity d) {
		// The adapter holds one row more than there are polls. Position 0 is already a poll, so
		// the extra row is the trailing one. A district with no polls therefore counts 0.
		return ((ListView) d.findViewById(R.id.district_polls_entries_list)).getAdapter().getCount() - 1;
	}

	@Test
	public void districtPollsShowHeaderPagesRefreshAndOpenAPoll() {
		Seed.user(BOB, "Bob");
		long hall = Seed.district(BOB, "Town hall", false);
		// Eleven polls are one more than the first page of ten, which leaves exactly one for
		// load-more.
		for (int i = 0; i < 11; i++) Seed.poll(BOB, hall, "Question " + i + "?");
		// A poll in another district must not be counted; the header's count of 11 checks that.
		Seed.poll(BOB, 3, "Elsewhere?");
		Seed.signIn(ANN, "Ann");
		DistrictPollsActivity d = openDistrict("Town hall");
		// Waiting for the subscribe button as well makes sure Ann's membership state has loaded
		// before the header is checked.
		waitFor(() -> polls(d) == 10 && visibility(d, R.id.district_polls_subscribe) == View.VISIBLE);
		assertEquals("Town hall", shown(d, R.id.district_polls_district_name));
		assertEquals("about Town hall", shown(d, R.id.district_polls_district_desc));
		assertEquals("11 " + text(R.string.district_poll_count_substring), shown(d, R.id.district_polls_district_poll_count));
		// The member count is 0 because nobody has joined; Bob as owner is not counted.
		assertEquals("0 " + text(R.string.district_members_substring), shown(d, R.id.district_polls_district_member_count));
		// Invite is hidden because Ann does not own the district, while the members button is
		// shown for any user-made district.
		assertEquals(View.GONE, visibility(d, R.id.district_polls_invite));
		assertEquals(View.VISIBLE, visibility(d, R.id.district_polls_show_members));

		// Loading more fetches the second page, which holds only the remaining poll, giving 11.
		d.findViewById(R.id.load_more_view_load_more).performClick();
		waitFor(() -> polls(d) == 11);
		Seed.poll(BOB, hall, "Newest?");
		((DistrictPollsFragment) d.getFragmentManager().findFragmentByTag("DistrictPollsFragment")).onRefresh();
		ListView list = d.findViewById(R.id.district_polls_entries_list);
		waitFor(() -> polls(d) == 10 && "Newest?".equals(((Poll) list.getItemAtPosition(0)).getQuestion()));

		shadowOf(list).performItemClick(0);
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent answer = shadowOf(d).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
		// The answer screen is started with PollTypeKey set to 200.
		assertEquals(200, answer.getIntExtra("PollTypeKey", 0));

		// a district without polls shows its empty state
		DistrictPollsActivity quiet = fromNotification(Seed.district(BOB, "Quiet corner", false));
		// The null check comes first because the view may not exist until the screen has inflated
		// its layout.
		waitFor(() -> quiet.findViewById(R.id.district_polls_nothing_to_display) != null
				&& visibility(quiet, R.id.district_polls_nothing_to_display) == View.VISIBLE);
		assertEquals(0, polls(quiet));
	}

	@Test
	public void loadMoreOnTheLastPageKeepsItsButton() {
		Seed.user(BOB, "Bob");
		long hall = Seed.district(BOB, "Town hall", false);
		for (int i = 0; i < 11; i++) Seed.poll(BOB, hall, "Question " + i + "?");
		Seed.signIn(ANN, "Ann");
		DistrictPollsActivity d = openDistrict("Town hall");
		waitFor(() -> polls(d) == 10);
		d.findViewById(R.id.load_more_view_load_more).performClick();
		waitFor(() -> polls(d) == 11 && visibility(d, R.id.load_more_view_load_more) == View.VISIBLE);
		d.findViewById(R.id.load_more_view_load_more).performClick();
		assertEquals(View.VISIBLE, visibility(d, R.id.load_more_view_load_more));
	}

	@Test
	public void aPollDeletedMeanwhileStillLetsTheNextTapOpenAPoll() {
		Seed.user(BOB, "Bob");
		long hall = Seed.district(BOB, "Town hall", false);
		Seed.poll(BOB, hall, "Kept?");
		long gone = Seed.poll(BOB, hall, "Gone?");
		Seed.signIn(ANN, "Ann");
		DistrictPollsActivity d = openDistrict("Town hall");
		ListView list = d.findViewById(R.id.district_polls_entries_list);
		waitFor(() -> polls(d) == 2);
		// The later-seeded poll is at the top, so position 0 is the poll deleted next.
		assertEquals("Gone?", ((Poll) list.getItemAtPosition(0)).getQuestion());
		// The poll is removed in the backend after the list has loaded, so the row the user taps
		// is stale.
		Seed.post("polldataendpoint/deactivate_poll_from_district", "{\"key\":\"" + gone + "\"}");
		shadowOf(list).performItemClick(0);
		// String.valueOf guards the comparison while no toast has been shown yet and the latest
		// toast text is null.
		waitFor(() -> text(R.string.error_could_not_get_poll).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// After the failed fetch, tapping another row must still open a poll, so the failure must
		// not block later taps.
		shadowOf(list).performItemClick(1);
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals(AnswerActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationOpensTheDistrictByKeyOrClosesOnAnUnknownOne() {
		Seed.user(BOB, "Bob");
		long hall = Seed.district(BOB, "Town hall", false);
		Seed.signIn(ANN, "Ann");
		DistrictPollsActivity d = fromNotification(hall);
		waitFor(() -> d.findViewById(R.id.district_polls_district_name) != null);
		assertEquals("Town hall", shown(d, R.id.district_polls_district_name));
		// No district has this key, so the screen shows an error toast and finishes instead of
		// showing an empty district.
		DistrictPollsActivity gone = fromNotification(999999);
		waitFor(gone::isFinishing);
		assertEquals(text(R.string.error_could_not_get_district), ShadowToast.getTextOfLatestToast());
	}

	static DistrictPollsActivity fromNotification(long district) {
		// A notification launch carries a flag marking the notification as the source and the
		// district key as a string; the screen loads the district itself from that key.
		Intent intent = new Intent().putExtra("notificationIsSource", true).putExtra("messageLoad", String.valueOf(district));
		return Robolectric.buildActivity(DistrictPollsActivity.class, intent).setup().get();
	}

	@Test
	public void rowActionsDeleteOwnPollAndOpenThePostersProfile() {
		Seed.user(BOB, "Bob");
		Seed.signIn(ANN, "Ann");
		// Ann owns "Book club", so its rows offer her the delete action.
		long club = Seed.district(ANN, "Book club", false);
		long bobs = Seed.poll(BOB, club, "Bob asks?");
		Seed.poll(ANN, club, "Ann asks?");
		DistrictPollsActivity d = openDistrict("Book club");
		ListView list = d.findViewById(R.id.district_polls_entries_list);
		waitFor(() -> polls(d) == 2);
		// Row 0 is Ann's own poll, seeded last and so listed first.
		list.getAdapter().getView(0, null, list).findViewById(R.id.poll_entry_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> polls(d) == 1);
		assertEquals("Bob asks?", ((Poll) list.getItemAtPosition(0)).getQuestion());
		list.getAdapter().getView(0, null, list).findViewById(R.id.poll_entry_profile_image).performClick();
		Intent profile = shadowOf(d).getNextStartedActivity();
		assertEquals(CombinedProfileViewActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen is opened for the poster of the tapped row, passed in the UserEmail
		// extra.
		assertEquals(BOB, profile.getStringExtra("UserEmail"));
		// Bob deletes his poll too: the refreshed district shows its empty state and no rows
		Seed.post("polldataendpoint/deactivate_poll_from_district", "{\"key\":\"" + bobs + "\"}");
		((DistrictPollsFragment) d.getFragmentManager().findFragmentByTag("DistrictPollsFragment")).onRefresh();
		waitFor(() -> visibility(d, R.id.district_polls_nothing_to_display) == View.VISIBLE);
		assertEquals(0, polls(d));
	}

	@Test
	public void headerJoinOnAPublicDistrictPushesToTheOwner() {
		Seed.user(BOB, "Bob");
		Seed.district(BOB, "Town hall", false);
		Seed.signIn(ANN, "Ann");
		DistrictPollsActivity d = openDistrict("Town hall");
		// Tapping before the membership check finishes could hit a button still in its loading
		// state, so the test waits for the progress to go.
		waitFor(() -> visibility(d, R.id.district_polls_subscribe_progress) != View.VISIBLE);
		d.findViewById(R.id.district_polls_subscribe).performClick();
		waitFor(() -> visibility(d, R.id.district_polls_unsubscribe) == View.VISIBLE);
		assertEquals(text(R.string.subscribed_to_district), ShadowToast.getTextOfLatestToast());
		// Ann's join raises the count from 0 to 1.
		assertEquals("1 " + text(R.string.district_members_substring), shown(d, R.id.district_polls_district_member_count));
		waitFor(() -> pushes("DistrictMemberJoin").contains("reg-" + BOB));
	}

	@Test
	public void headerLeaveThenJoinOnAPrivateDistrictOnlyShowsAToast() {
		Seed.user(BOB, "Bob");
		long room = Seed.district(BOB, "Back room", true);
		Seed.signIn(ANN, "Ann");
		// Accepting the invite makes Ann a member up front, so the header starts with the leave
		// button.
		Seed.post("memberendpoint/accept_district_invite?dKey=" + room, "{\"memberEmail\":\"" + ANN + "\"}");
		DistrictPollsActivity d = openDistrict("Back room");
		waitFor(() -> visibility(d, R.id.district_polls_unsubscribe) == View.VISIBLE);
		d.findViewById(R.id.district_polls_unsubscribe).performClick();
		waitFor(() -> visibility(d, R.id.district_polls_subscribe) == View.VISIBLE);
		assertEquals(text(R.string.unsubscribed_from_district), ShadowToast.getTextOfLatestToast());
		assertEquals("0 " + text(R.string.district_members_substring), shown(d, R.id.district_polls_district_member_count));
		d.findViewById(R.id.district_polls_subscribe).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().toString().startsWith("This is a private district"));
		assertEquals(View.VISIBLE, visibility(d, R.id.district_polls_subscribe));
		// No push of any type was recorded, so neither the leave nor the refused join notified
		// anyone.
		assertTrue(BackendServer.pushes().isEmpty());
	}
}
