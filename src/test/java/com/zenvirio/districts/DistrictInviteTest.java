/*
 * Robolectric tests for the district invite and members screens, run against the test backend.
 * openInvite seeds Ann as owner of a private "Book club", reaches the invite screen through the
 * polls header, and returns the built activity. From there the tests either search app users, pick
 * one and confirm, or read contacts from the PhoneBook provider and hand an e-mail invitation to a
 * mail app. The phone-book tab keeps what it read in a static field, so forgetPhoneBook clears it
 * after every test to keep the tests independent of each other.
 */
package com.zenvirio.districts;

import static com.zenvirio.districts.DistrictPollsTest.openDistrict;
import static com.zenvirio.districts.DistrictPollsTest.visibility;
import static com.zenvirio.districts.DistrictsTest.ANN;
import static com.zenvirio.districts.DistrictsTest.BOB;
import static com.zenvirio.districts.DistrictsTest.pushes;
import static com.zenvirio.districts.DistrictsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.app.DistrictInviteActivity;
import com.zenvirio.app.DistrictMembersActivity;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.app.fragments.DistrictInvitePhoneBookFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DistrictInviteTest extends BackendTestBase {

	/**
	 * Used both as the user's e-mail and inside the push registration id the test backend records,
	 * "reg-" followed by the e-mail.
	 */
	static final String CAROL = "carol@example.com";

	/** The owner's district polls header "invite" opens the invite screen for that district. */
	static DistrictInviteActivity openInvite() {
		Seed.signIn(ANN, "Ann");
		Seed.district(ANN, "Book club", true);
		DistrictPollsActivity d = openDistrict("Book club");
		// The invite button only appears once the screen knows Ann owns the district, so the test
		// waits for it before the owner-only check on the membership layout.
		waitFor(() -> visibility(d, R.id.district_polls_invite) == View.VISIBLE);
		assertEquals(View.GONE, visibility(d, R.id.district_polls_membership_layout));
		d.findViewById(R.id.district_polls_invite).performClick();
		// Taking the started intent and building the invite activity from it carries over whatever
		// district extras the polls screen put in.
		Intent next = shadowOf(d).getNextStartedActivity();
		return Robolectric.buildActivity(DistrictInviteActivity.class, next).setup().get();
	}

	/**
	 * Runs after every test in this class, including those that never open the phone-book tab;
	 * setting a static that is already null does no harm.
	 */
	@After
	public void forgetPhoneBook() throws Exception {
		// the phone-book tab keeps the contacts it read in a static field
		java.lang.reflect.Field read = DistrictInvitePhoneBookFragment.class.getDeclaredField("phoneContacts");
		read.setAccessible(true);
		// The target is null because the field is static.
		read.set(null, null);
	}

	@Test
	public void inviteAppUsersSendsDistrictInvitePushes() {
		Seed.user(BOB, "Bob");
		Seed.user(CAROL, "Carol");
		DistrictInviteActivity a = openInvite();
		GridView grid = a.findViewById(R.id.district_invite_votrs_grid);
		// Three entries are Ann, Bob and Carol, so the grid also lists the signed-in user; the
		// next test counts two for Ann and Carol.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		((EditText) a.findViewById(R.id.district_invite_votrs_search_text)).setText("car");
		a.findViewById(R.id.district_invite_votrs_search_button).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(CAROL, ((UserProfile) grid.getAdapter().getItem(0)).getEmail());
		// Tapping the entry's profile image selects that user; the menu action then acts on the
		// selection.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.district_invite_users_grid_entry_profile_image).performClick();
		shadowOf(a).clickMenuItem(R.id.action_add_selected);
		// The add action asks for confirmation first, so the invitation is only sent once the
		// dialog's yes button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.add_remove_results_dialog_yes_button).performClick();
		assertEquals(text(R.string.sending_district_invitations), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The push list must equal exactly Carol's registration id, so Bob, who was not selected,
		// must get no invite push.
		waitFor(() -> pushes("DistrictInvite").equals(List.of("reg-" + CAROL)));
	}

	@Test
	public void anEmptySearchBringsBackAllAppUsers() {
		Seed.user(CAROL, "Carol");
		DistrictInviteActivity a = openInvite();
		GridView grid = a.findViewById(R.id.district_invite_votrs_grid);
		// Ann plus Carol; after the "car" search only Carol is left.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		EditText search = a.findViewById(R.id.district_invite_votrs_search_text);
		search.setText("car");
		a.findViewById(R.id.district_invite_votrs_search_button).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// Submitting an empty term brings back the full list of two rather than keeping the last
		// filtered result.
		search.setText("");
		a.findViewById(R.id.district_invite_votrs_search_button).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
	}

	@Test
	public void invitePhoneBookContactsListsFiltersAndHandsOverTheInvitation() {
		// Registers PhoneBook under the contacts authority so the phone-book tab's contact queries
		// are answered by that class.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		DistrictInviteActivity a = openInvite();
		ListView contacts = a.findViewById(R.id.add_contacts_contact_list);
		// Two rows: Carol with a phone number and Dave with an e-mail; Eve, who has neither, is
		// not listed.
		waitFor(() -> contacts.getAdapter().getCount() == 2);
		((SearchView) a.findViewById(R.id.add_contacts_search)).setQuery("dave", false);
		waitFor(() -> contacts.getAdapter().getCount() == 1);
		// The row's invite button starts a SENDTO intent addressed to the contact's e-mail, and
		// the body names the district.
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.contact_row_invite).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:dave@example.com", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Book club"));

		// opened again, the contacts read before are kept and the search still filters them
		DistrictInviteActivity again = Robolectric.buildActivity(DistrictInviteActivity.class).setup().get();
		ListView kept = again.findViewById(R.id.add_contacts_contact_list);
		waitFor(() -> kept.getAdapter().getCount() == 2);
		((SearchView) again.findViewById(R.id.add_contacts_search)).setQuery("carol", false);
		waitFor(() -> kept.getAdapter().getCount() == 1);
	}

	@Test
	public void membersGridShowsTheDistrictsMembers() {
		Seed.user(BOB, "Bob");
		// Bob owns the public "Town hall"; Ann and Carol are then subscribed directly through the
		// backend endpoint.
		long hall = Seed.district(BOB, "Town hall", false);
		Seed.user(CAROL, "Carol");
		Seed.signIn(ANN, "Ann");
		for (String member : new String[] {ANN, CAROL})
			Seed.post("memberendpoint/subscribe_member", "{\"districtKey\":\"" + hall + "\",\"memberEmail\":\"" + member + "\"}");
		DistrictPollsActivity d = openDistrict("Town hall");
		d.findViewById(R.id.district_polls_show_members).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(DistrictMembersActivity.class.getName(), next.getComponent().getClassName());
		DistrictMembersActivity m = Robolectric.buildActivity(DistrictMembersActivity.class, next).setup().get();
		GridView grid = m.findViewById(R.id.district_members_list);
		// Two members, Ann and Carol; Bob as owner was never subscribed.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("Town hall", ((TextView) m.findViewById(R.id.district_members_district_name)).getText().toString());
		// The first grid entry is Carol even though Ann was subscribed first.
		assertEquals("Carol", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.relationship_grid_entry_username)).getText().toString());
	}

	/** The device's phone book: Carol with a number, Dave with only an e-mail, Eve with neither (left out). */
	public static class PhoneBook extends QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The contacts list and the per-contact phone or e-mail lookups arrive on different
			// URI paths, so the path picks the answer.
			String path = uri.getPath();
			// The contact list itself: three rows of id and display name.
			if (path.equals("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
				c.addRow(new Object[] {1, "Carol Phone"});
				c.addRow(new Object[] {2, "Dave Mail"});
				c.addRow(new Object[] {3, "Eve Nothing"});
				return c;
			}
			// Any other path gets a one-column DATA1 cursor, and args[0] holds the contact id as a
			// string. Only id 1 (Carol) has a phone and only id 2 (Dave) has an e-mail, so Eve's
			// lookups come back empty and she is left out.
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Data.DATA1});
			if (path.endsWith("/phones") && args[0].equals("1")) c.addRow(new Object[] {"555 0101"});
			if (path.endsWith("/emails") && args[0].equals("2")) c.addRow(new Object[] {"dave@example.com"});
			return c;
		}
	}
}
