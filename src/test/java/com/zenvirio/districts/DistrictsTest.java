/*
 * Robolectric tests for the districts screen and for creating districts, run against the test
 * backend. The screen has a featured tab of built-in districts and a custom tab of user-made ones.
 * The static helpers read the custom tab's list: rows unwraps the header adapter so indexes count
 * districts only, and indexOf, row and joinIcon look a district up by name. Those helpers,
 * together with text, pushes, ANN and BOB, are shared with the other district tests. The tests
 * seed users and districts, drive taps, and then check rows, icons, toasts, started intents and
 * the pushes the backend recorded.
 */
package com.zenvirio.districts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.CreateDistrictActivity;
import com.zenvirio.app.DistrictInviteActivity;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.app.DistrictsActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.fragments.CustomDistrictsFragment;
import com.zenvirio.app.fragments.DistrictPollsFragment;
import com.zenvirio.j.model.Group;
import com.zenvirio.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DistrictsTest extends BackendTestBase {

	/**
	 * E-mail addresses of the two seeded users; the backend records their pushes under "reg-"
	 * followed by the e-mail.
	 */
	static final String ANN = "ann@example.com", BOB = "bob@example.com";

	static DistrictsActivity open() {
		return Robolectric.buildActivity(DistrictsActivity.class).setup().get();
	}

	/**
	 * The custom tab's list, which has a header row at position 0.
	 */
	static ListView list(Activity a) {
		return a.findViewById(R.id.user_districts_results_grid);
	}

	static BaseAdapter rows(Activity a) {
		// Unwraps the HeaderViewListAdapter so indexes and counts cover the district rows only;
		// ListView positions are these indexes plus one.
		return (BaseAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Linear search by name that returns -1 when the district is not loaded yet; callers wait for
	 * a non-negative result before tapping.
	 */
	static int indexOf(Activity a, String name) {
		for (int i = 0; i < rows(a).getCount(); i++)
			if (name.equals(((Group) rows(a).getItem(i)).getName())) return i;
		return -1;
	}

	static View row(Activity a, String name) {
		// Builds a fresh, detached row view from the adapter for inspection rather than reading
		// the one on screen.
		return rows(a).getView(indexOf(a, name), null, list(a));
	}

	static int joinIcon(Activity a, String name) {
		ImageButton join = row(a, name).findViewById(R.id.row_custom_district_join);
		// Returns 0 when the join button is hidden, as it is on the owner's own districts;
		// otherwise it returns the drawable's resource id as recorded by Robolectric.
		return join.getVisibility() != View.VISIBLE ? 0 : shadowOf(join.getDrawable()).getCreatedFromResId();
	}

	static CustomDistrictsFragment custom(Activity a) {
		// get() throws NoSuchElementException if the custom tab's fragment has not been added.
		return (CustomDistrictsFragment) a.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof CustomDistrictsFragment).findFirst().get();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static List<String> pushes(String type) {
		// Keeps pushes of the given notification type and returns their registration ids in the
		// order the backend recorded them.
		return BackendServer.pushes().stream().filter(p -> type.equals(p.get("notificationType")))
				.map(p -> p.get("registrationId")).collect(Collectors.toList());
	}

	@Test
	public void pollListHeaderOpensDistrictsWithTwoTabs() {
		Seed.signIn(ANN, "Ann");
		PollListActivity list = Robolectric.buildActivity(PollListActivity.class).setup().get();
		waitFor(() -> list.findViewById(R.id.poll_list_header_districts) != null);
		list.findViewById(R.id.poll_list_header_districts).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(DistrictsActivity.class.getName(), next.getComponent().getClassName());
		DistrictsActivity districts = Robolectric.buildActivity(DistrictsActivity.class, next).setup().get();
		// The districts screen opens with exactly two action bar tabs, featured and custom.
		assertEquals(2, districts.getActionBar().getTabCount());
	}

	@Test
	public void featuredTabListsBuiltInDistrictsAndOpensOne() {
		Seed.signIn(ANN, "Ann");
		DistrictsActivity activity = open();
		ListView list = activity.findViewById(R.id.districts_results_grid);
		// With nothing seeded, the featured list shows 17 built-in districts.
		waitFor(() -> list.getAdapter().getCount() == 17);
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DistrictPollsActivity.class.getName(), next.getComponent().getClassName());
		// Opening a featured district sets the static viewMode to 0; a custom district sets it to
		// 1, as the paging test checks.
		assertEquals(0, DistrictPollsFragment.viewMode);
		DistrictPollsActivity general = Robolectric.buildActivity(DistrictPollsActivity.class, next).setup().get();
		assertEquals("General District", ((TextView) general.findViewById(R.id.district_polls_district_name)).getText().toString());
		// Built-in districts show neither the membership controls nor the members button.
		assertEquals(View.GONE, general.findViewById(R.id.district_polls_membership_layout).getVisibility());
		assertEquals(View.GONE, general.findViewById(R.id.district_polls_show_members).getVisibility());
	}

	@Test
	public void customTabPagesByTwentyLoadsMoreRefreshesAndOpensADistrict() {
		Seed.user(BOB, "Bob");
		for (int i = 0; i < 20; i++) Seed.district(BOB, "Town " + i, false);
		Seed.signIn(ANN, "Ann");
		DistrictsActivity a = open();
		waitFor(() -> rows(a).getCount() == 20);
		// Districts are listed newest first, so the last one seeded is at index 0.
		assertEquals(0, indexOf(a, "Town 19"));
		a.findViewById(R.id.create_district_view_search_button).performClick(); // hides the search field, loads nothing
		assertEquals(View.GONE, a.findViewById(R.id.user_districts_search_layout).getVisibility());
		// 20 districts fill the first page: the next page is empty and the rows stay
		a.findViewById(R.id.load_more_view_load_more).performClick();
		// Waits for the load to finish through the progress indicator, since the row count does
		// not change.
		waitFor(() -> a.findViewById(R.id.user_districts_progress).getVisibility() != View.VISIBLE);
		assertEquals(20, rows(a).getCount());
		// With rows present, the empty-state view stays INVISIBLE rather than shown.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.user_districts_nothing_to_display).getVisibility());
		Seed.district(BOB, "Fresh town", false);
		// Refresh reloads only the first page of 20, so with 21 districts the newest one is at the
		// top and "Town 0" is pushed off the page.
		custom(a).onRefresh();
		waitFor(() -> indexOf(a, "Fresh town") == 0);
		assertEquals(20, rows(a).getCount());
		a.findViewById(R.id.load_more_view_load_more).performClick();
		waitFor(() -> rows(a).getCount() > 20);
		// Load-more then adds the one district left over, and "Town 0" becomes the last row, index
		// 20.
		assertEquals(21, rows(a).getCount());
		assertEquals(20, indexOf(a, "Town 0"));
		// Plus one for the header row.
		shadowOf(list(a)).performItemClick(1 + indexOf(a, "Town 5"));
		assertEquals(DistrictPollsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, DistrictPollsFragment.viewMode);
		// Opening a custom district stores it in the fragment's static currentDistrict.
		assertEquals("Town 5", DistrictPollsFragment.currentDistrict.getName());
	}

	@Test
	public void membershipRulesMarkRowsAndGatePrivateDistricts() {
		Seed.user(BOB, "Bob");
		Seed.district(BOB, "Open club", false);
		Seed.district(BOB, "Secret club", true);
		long inner = Seed.district(BOB, "Inner circle", true);
		Seed.signIn(ANN, "Ann");
		Seed.post("memberendpoint/accept_district_invite?dKey=" + inner, "{\"memberEmail\":\"" + ANN + "\"}");
		Seed.district(ANN, "Own club", true);
		DistrictsActivity a = open();
		// The wait includes the member icon because memberships may load after the rows do.
		waitFor(() -> rows(a).getCount() == 4 && joinIcon(a, "Inner circle") == R.drawable.ic_action_unsubscribe);
		// Public district without membership: join icon. Member: leave icon. Private non-member:
		// private icon. Own district: no button, but a delete action.
		assertEquals(R.drawable.ic_action_subscribe, joinIcon(a, "Open club"));
		View join = row(a, "Open club").findViewById(R.id.row_custom_district_join);
		// Index 1 means the button comes after its progress sibling in the parent, so it is drawn
		// on top.
		assertEquals("the join button is drawn over its progress", 1, ((ViewGroup) join.getParent()).indexOfChild(join));
		assertEquals(R.drawable.ic_action_district_private, joinIcon(a, "Secret club"));
		assertEquals(0, joinIcon(a, "Own club"));
		assertEquals(View.VISIBLE, row(a, "Own club").findViewById(R.id.row_custom_district_delete_layout).getVisibility());
		assertEquals(View.GONE, row(a, "Open club").findViewById(R.id.row_custom_district_delete_layout).getVisibility());

		// Tapping a private district Ann is not in shows an error toast and opens nothing.
		shadowOf(list(a)).performItemClick(1 + indexOf(a, "Secret club"));
		assertEquals(text(R.string.error_district_is_private), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// A private district she is a member of and her own private district both open normally.
		for (String open : new String[] {"Inner circle", "Own club"}) {
			shadowOf(list(a)).performItemClick(1 + indexOf(a, open));
			assertEquals(DistrictPollsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void searchFindsDistrictsAndAnEmptyTermRestoresTheList() {
		Seed.user(BOB, "Bob");
		Seed.district(BOB, "Chess lovers", false);
		Seed.district(BOB, "Garden friends", false);
		Seed.signIn(ANN, "Ann");
		DistrictsActivity a = open();
		waitFor(() -> rows(a).getCount() == 2);
		EditText term = a.findViewById(R.id.user_districts_search_text);
		// Lower-case "chess" finds "Chess lovers", so the search ignores case.
		term.setText("chess");
		a.findViewById(R.id.user_districts_search_button).performClick();
		waitFor(() -> rows(a).getCount() == 1);
		assertEquals(0, indexOf(a, "Chess lovers"));
		// An empty term restores the full list instead of searching for nothing.
		term.setText("");
		a.findViewById(R.id.user_districts_search_button).performClick();
		waitFor(() -> rows(a).getCount() == 2);
	}

	@Test
	public void createDistrictReloadsTheListAndOffersInvites() {
		Seed.signIn(ANN, "Ann");
		DistrictsActivity a = open();
		waitFor(() -> a.findViewById(R.id.create_district_view_create_district) != null);
		a.findViewById(R.id.create_district_view_create_district).performClick();
		Intent create = shadowOf(a).getNextStartedActivity();
		assertEquals(CreateDistrictActivity.class.getName(), create.getComponent().getClassName());
		CreateDistrictActivity c = Robolectric.buildActivity(CreateDistrictActivity.class, create).setup().get();
		// Adding an image starts an ACTION_PICK intent, and the test answers it with a gallery
		// picture.
		c.findViewById(R.id.create_district_add_image).performClick();
		Intent pick = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Seed.galleryPicture(c, true)));
		((EditText) c.findViewById(R.id.create_district_name)).setText("Book club");
		((EditText) c.findViewById(R.id.create_district_description)).setText("We read books");
		// Marks the new district private, which the created Group's private flag then shows.
		c.findViewById(R.id.create_district_make_private_button).performClick();
		c.findViewById(R.id.create_district_submit).performClick();
		waitFor(c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(text(R.string.district_created), ShadowToast.getTextOfLatestToast());
		// The created district is read from the fragment's static selectedDistrict, where creation
		// leaves it.
		Group made = CustomDistrictsFragment.selectedDistrict;
		assertTrue(made.getKey() > 25);
		assertTrue(made.getPrivateFlag());
		assertTrue(made.getGroupImageBytes().length > 0);

		// Delivering the create result to the districts screen reloads its list and then shows a
		// prompt offering to invite members.
		shadowOf(a).receiveResult(create, Activity.RESULT_OK, null);
		waitFor(() -> indexOf(a, "Book club") == 0);
		assertEquals(0, joinIcon(a, "Book club")); // the row renders with its picture; owners get no join button
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.two_button_dialog_yes_button).performClick();
		Intent invite = shadowOf(a).getNextStartedActivity();
		assertEquals(DistrictInviteActivity.class.getName(), invite.getComponent().getClassName());
		// Accepting the prompt hands the new district to the invite screen through its static
		// district field.
		assertEquals(made.getKey(), DistrictInviteActivity.district.getKey());
	}

	@Test
	public void createDistrictWithoutAPictureAndThePrivacyInfoOnRequest() {
		Seed.signIn(ANN, "Ann");
		CreateDistrictActivity c = Robolectric.buildActivity(CreateDistrictActivity.class).setup().get();
		View info = c.findViewById(R.id.create_district_make_private_desc);
		// The privacy explanation starts hidden and appears only when the info button is tapped.
		assertEquals(View.GONE, info.getVisibility());
		c.findViewById(R.id.create_district_privacy_info_button).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		((EditText) c.findViewById(R.id.create_district_name)).setText("Plain club");
		((EditText) c.findViewById(R.id.create_district_description)).setText("No picture here");
		c.findViewById(R.id.create_district_submit).performClick();
		waitFor(c::isFinishing);
		assertEquals(text(R.string.district_created), ShadowToast.getTextOfLatestToast());
		// Without a picked picture, the new district has no image.
		assertNull(CustomDistrictsFragment.selectedDistrict.getGroupImage());
	}

	@Test
	public void aPictureWhoseProviderGivesNoFilePathIsTheNewDistrictsPicture() {
		Seed.signIn(ANN, "Ann");
		CreateDistrictActivity c = Robolectric.buildActivity(CreateDistrictActivity.class).setup().get();
		c.findViewById(R.id.create_district_add_image).performClick();
		// This time the gallery picture comes from a provider that gives no file path; the
		// district still gets the picture.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Seed.galleryPicture(c, false)));
		((EditText) c.findViewById(R.id.create_district_name)).setText("Cloud club");
		((EditText) c.findViewById(R.id.create_district_description)).setText("Picked from a cloud");
		c.findViewById(R.id.create_district_submit).performClick();
		waitFor(c::isFinishing);
		assertNotNull(CustomDistrictsFragment.selectedDistrict.getGroupImage());
	}

	@Test
	public void deleteOwnDistrictAfterConfirmation() {
		Seed.signIn(ANN, "Ann");
		Seed.district(ANN, "Short lived", false);
		Seed.district(ANN, "Keeper", false);
		DistrictsActivity a = open();
		waitFor(() -> rows(a).getCount() == 2);
		// Delete only goes ahead after the confirmation dialog's yes button, after which the list
		// reloads with one row.
		row(a, "Short lived").findViewById(R.id.row_custom_district_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_profile_dialog_yes_button).performClick();
		waitFor(() -> rows(a).getCount() == 1);
		assertEquals(0, indexOf(a, "Keeper"));
	}

	@Test
	public void joinAPublicDistrictNotifiesTheOwner() {
		Seed.user(BOB, "Bob");
		Seed.district(BOB, "Open club", false);
		Seed.signIn(ANN, "Ann");
		DistrictsActivity a = open();
		waitFor(() -> rows(a).getCount() == 1);
		row(a, "Open club").findViewById(R.id.row_custom_district_join).performClick();
		waitFor(() -> text(R.string.subscribed_to_district).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> joinIcon(a, "Open club") == R.drawable.ic_action_unsubscribe);
		waitFor(() -> pushes("DistrictMemberJoin").contains("reg-" + BOB));
	}

	@Test
	public void leaveADistrict() {
		Seed.user(BOB, "Bob");
		long club = Seed.district(BOB, "Open club", false);
		Seed.signIn(ANN, "Ann");
		String membership = "{\"districtKey\":\"" + club + "\",\"memberEmail\":\"" + ANN + "\"}";
		Seed.post("memberendpoint/subscribe_member", membership);
		// The controller is kept so the screen can be paused and resumed later in the test.
		ActivityController<DistrictsActivity> c = Robolectric.buildActivity(DistrictsActivity.class).setup();
		DistrictsActivity a = c.get();
		waitFor(() -> rows(a).getCount() == 1 && joinIcon(a, "Open club") == R.drawable.ic_action_unsubscribe);
		// Ann is already a member, so the row's button leaves the district and switches back to
		// the join icon.
		row(a, "Open club").findViewById(R.id.row_custom_district_join).performClick();
		waitFor(() -> text(R.string.unsubscribed_from_district).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_action_subscribe, joinIcon(a, "Open club"));
		// she joins and leaves again on the district's screen, which keeps no stored memberships: each time the list
		// shows again it reloads them, an emptied list too
		Seed.post("memberendpoint/subscribe_member", membership);
		// Resuming reloads memberships from the backend, so the join made directly through the
		// endpoint shows up as the leave icon.
		c.pause().resume();
		waitFor(() -> joinIcon(a, "Open club") == R.drawable.ic_action_unsubscribe);
		Seed.post("memberendpoint/unsubscribe_member", membership);
		c.pause().resume();
		// After the backend drops the membership, the next resume must show the join icon again
		// even though the reloaded membership list is empty.
		waitFor(() -> joinIcon(a, "Open club") == R.drawable.ic_action_subscribe);
	}

	@Test
	public void askToJoinAPrivateDistrictNotifiesTheOwner() {
		Seed.user(BOB, "Bob");
		Seed.district(BOB, "Secret club", true);
		Seed.signIn(ANN, "Ann");
		DistrictsActivity a = open();
		waitFor(() -> rows(a).getCount() == 1);
		row(a, "Secret club").findViewById(R.id.row_custom_district_join).performClick();
		waitFor(() -> text(R.string.success_join_request_sent).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("reg-" + BOB), pushes("DistrictJoinRequest"));
		assertFalse(pushes("DistrictMemberJoin").contains("reg-" + BOB));
	}
}
