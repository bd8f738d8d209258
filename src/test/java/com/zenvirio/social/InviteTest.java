/*
 * Covers the ways of finding people: the follow recommendation and the find-people chooser on the
 * poll list, the phone-book contact list with its search, and the e-mail invite from the votes
 * screen. The phone book is a content provider registered under the contacts authority that
 * answers contact, phone and e-mail queries from a fixed table. The other tests drive activities
 * and read the intents they start.
 */
package com.zenvirio.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.api.client.json.gson.GsonFactory;
import com.zenvirio.R;
import com.zenvirio.app.AddContactsActivity;
import com.zenvirio.app.AddFollowersActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.VotesActivity;
import com.zenvirio.model.BitmapEntry;
import com.zenvirio.recruits.model.Poll;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InviteTest extends SocialTestBase {

	/** The device's phone book: contacts with their first phone number and e-mail. */
	public static class PhoneBook extends QueryOnlyProvider {
		/**
		 * Each row holds id, display name, first phone and e-mail; the test below expects only
		 * Alice and Bob to be listed, so Carol and Dan are left out.
		 */
		static final String[][] ROWS = {{"1", "Alice Brown", "555-0101", null}, {"2", "Bob Stone", null, "bob@mail.example"},
				{"3", "carol@mail.example", "555-0103", null}, {"4", "Dan Nodata", null, null}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The contacts URI lists the id and name of every row; the phone and e-mail URIs
			// return the one row whose id equals the first selection argument, and only if that
			// value is not null; any other URI gets null.
			boolean contacts = uri.equals(Contacts.CONTENT_URI), phone = uri.equals(Phone.CONTENT_URI);
			if (!contacts && !phone && !uri.equals(Email.CONTENT_URI)) return null;
			// Phone and e-mail answers share the single column data1; for example, a phone query
			// with id "1" gives "555-0101", while an e-mail query with id "1" gives no rows.
			MatrixCursor c = new MatrixCursor(contacts ? new String[] {Contacts._ID, Contacts.DISPLAY_NAME} : new String[] {"data1"});
			for (String[] row : ROWS)
				if (contacts) c.addRow(new Object[] {row[0], row[1]});
				else if (row[0].equals(args[0]) && row[phone ? 2 : 3] != null) c.addRow(new Object[] {row[phone ? 2 : 3]});
			return c;
		}
	}

	@Before
	@After
	public void resetOncePerProcessFlags() {
		// These flags are static and last across tests in the same process, so they are cleared
		// before and after each test, making every test see them false whatever the run order.
		AppConstants.followRecommendationsShown = false;
		AppConstants.versionChecked = false;
	}

	private static String startedClass(android.app.Activity a) {
		// getNextStartedActivity takes the intent off the queue, so each call reads the next
		// started activity.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void findPeopleChooserAndUnlockPromptLeadToFollowingOrInviting() {
		user("ann", 0, 0);
		as("ann");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PollListActivity.class).putExtra("UserEmailKey", "ann@test.example");
		PollListActivity a = Robolectric.buildActivity(PollListActivity.class, i).setup().get();
		// with fewer than 5 follows the list, once loaded, recommends following people
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.follow_recommendations_dialog_yes_button) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.follow_recommendations_dialog_yes_button).performClick();
		assertEquals(AddFollowersActivity.class.getName(), startedClass(a));
		shadowOf(a).clickMenuItem(R.id.action_votrs);
		Dialog chooser = ShadowDialog.getLatestDialog();
		// In the chooser, yes leads to AddFollowersActivity and closes the chooser, while no leads
		// to AddContactsActivity.
		chooser.findViewById(R.id.two_button_dialog_yes_button).performClick();
		assertEquals(AddFollowersActivity.class.getName(), startedClass(a));
		assertTrue(!chooser.isShowing());
		shadowOf(a).clickMenuItem(R.id.action_votrs);
		ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_no_button).performClick();
		assertEquals(AddContactsActivity.class.getName(), startedClass(a));
	}

	@Test
	public void phoneBookListsContactsWithDataAndTheSearchFiltersThem() {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		AddContactsActivity a = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.add_contacts_contact_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The title carries the contact's name, the caption its phone and the description its
		// e-mail.
		assertEquals("Alice Brown", ((BitmapEntry) list.getAdapter().getItem(0)).getTitle());
		assertEquals("555-0101", ((BitmapEntry) list.getAdapter().getItem(0)).getCaption());
		assertEquals("bob@mail.example", ((BitmapEntry) list.getAdapter().getItem(1)).getDescription());
		((SearchView) a.findViewById(R.id.add_contacts_search)).setQuery("stone", false);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Bob Stone", ((BitmapEntry) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void votesScreenInvitesFriendsByEmail() throws Exception {
		as("ann");
		// VotesActivity is built after the poll is set on ResultsActivity's static setter.
		ResultsActivity.setCurrentPoll(GsonFactory.getDefaultInstance().fromString(api("POST", "polldataendpoint/v1/polldata",
				"{\"pollType\":200,\"question\":\"Tea?\",\"userEmail\":\"ann@test.example\"}").toString(), Poll.class));
		VotesActivity a = Robolectric.buildActivity(VotesActivity.class).setup().get();
		shadowOf(a).clickMenuItem(R.id.action_invite);
		// The invite wraps a mailto SENDTO intent in a chooser, with the inner intent in
		// EXTRA_INTENT and the body holding the site link.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.polls.example"));
	}
}
