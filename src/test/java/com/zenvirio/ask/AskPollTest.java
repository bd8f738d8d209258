/*
 * Drives AskActivity end to end under Robolectric, checking each result by reading stored polls,
 * district counts and recorded pushes back from BackendServer. Each test seeds users, districts,
 * memberships and follows straight over the server's HTTP API, opens the Ask screen, taps a
 * district row and a poll type row, fills the form tab and submits. Picked pictures are PNGs
 * written to the cache dir and resolved through the Gallery provider. The later tests open the Ask
 * screen from PollListActivity and hand its result back to the list, so follower and district
 * notifications can be checked.
 */
package com.zenvirio.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.AskActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.fragments.AskFragment;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17-26: asking a poll from the list's "ask" item, through AskActivity's three tabs, against the backend replacement. */
public class AskPollTest extends BackendTestBase {
	/**
	 * The signed-in user for every test; districts it creates count as its own, and stored polls
	 * must carry it as userEmail.
	 */
	static final String ME = "asker@test.example";
	/**
	 * Positions in the poll type list as passed to choose; the type tab test maps them in order to
	 * poll types 200, 201, 206 and 202.
	 */
	static final int TEXT = 0, PICTURES = 1, RATING = 2, BINARY = 3; // rows of the poll type tab

	/**
	 * Runs before each test, after the base class has started the server and cleared the signed-in
	 * user.
	 */
	@Before
	public void resetForm() {
		// pollType is static, so a value chosen in one test would leak into the next; 200 is the
		// type the text row selects.
		AskFragment.pollType = 200;
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The server gets a verified profile and a device for ME before the app's user singleton
		// is set.
		user(ME, "asker");
		signInAs(ME, "asker");
	}

	/** A picked picture: the gallery result Intent for a small PNG of the given colour. */
	static Intent picture(String name, int colour) throws Exception {
		// A small bitmap in one flat colour, so each picked picture has distinct content.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		Uri uri = Uri.parse("content://media/external/images/media/" + name);
		// Written where Gallery.file points, so the DATA column the provider returns names a real
		// file.
		try (FileOutputStream out = new FileOutputStream(Gallery.file(uri))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Opening the URI through the content resolver yields the same PNG; the supplier opens a
		// fresh stream on every call.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(Gallery.file(uri));
			} catch (java.io.FileNotFoundException e) {
				throw new AssertionError(e);
			}
		});
		// Only the data URI is set, which is what the options fragments receive in
		// onActivityResult.
		return new Intent().setData(uri);
	}

	/**
	 * Unlike api, this sends path straight after the server root, does not throw on 4xx or 5xx,
	 * and adds the reply code as httpStatus.
	 */
	static JsonObject call(String method, String path, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zenvirio.server") + "/" + path).openConnection();
			c.setRequestMethod(method);
			if (json != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				try (OutputStream os = c.getOutputStream()) {
					os.write(json.getBytes(StandardCharsets.UTF_8));
				}
			}
			// A 204 reply has no body, so null comes back before any stream is opened.
			if (c.getResponseCode() == 204) return null;
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// Only a JSON content type is parsed; any other body, such as a stored picture,
				// becomes an empty object that still gets httpStatus.
				JsonObject o = c.getContentType().contains("json") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
				o.addProperty("httpStatus", c.getResponseCode());
				return o;
			}
		} catch (Exception e) {
			// Any failure, including a refused connection, fails the test.
			throw new AssertionError(e);
		}
	}

	/** A verified user with a registered device "dev-NAME". */
	static void user(String email, String name) {
		// The "dev-" prefix is what the push checks later compare against registrationId, for
		// example dev-fan.
		api("POST", "deviceinfoendpoint/v1/deviceinfo", "{\"deviceRegistrationID\":\"dev-" + name + "\",\"deviceOwner\":\"" + email + "\"}");
		// accountType 222 matches the email account that signInAs sets.
		api("POST", "userprofilesqlendpoint/v1/userprofilesql", "{\"email\":\"" + email + "\",\"userName\":\"" + name
				+ "\",\"verified\":true,\"accountType\":222}");
	}

	/**
	 * Returns the key the server assigned, as a string; it feeds join and is compared with
	 * messageLoad in district pushes.
	 */
	static String district(String name, String creator) {
		return api("POST", "districtendpoint/v1/district", "{\"name\":\"" + name + "\",\"description\":\"d\",\"creatorEmail\":\""
				+ creator + "\"}").get("key").getAsString();
	}

	/**
	 * Subscribes email as a member of the district, which makes it one the member can post to.
	 */
	static void join(String districtKey, String email) {
		api("POST", "memberendpoint/v1/subscribe_member", "{\"districtKey\":\"" + districtKey + "\",\"memberEmail\":\"" + email + "\"}");
	}

	static JsonObject storedPoll(long key) {
		return api("GET", "polldataendpoint/v1/polldata/" + key, null);
	}

	/** Opens the Ask screen as the list's "ask" item does and waits for the first page of districts. */
	static AskActivity open(Intent intent) {
		AskActivity a = Robolectric.buildActivity(AskActivity.class, intent).setup().get();
		waitFor(() -> districts(a).getWrappedAdapter().getCount() > 0); // the first page is in (the footer row is always there)
		return a;
	}

	static AskActivity open() {
		return open(new Intent(RuntimeEnvironment.getApplication(), AskActivity.class));
	}

	/**
	 * The adapter is a HeaderViewListAdapter because of the load-more footer, so getCount() is one
	 * more than the number of districts.
	 */
	static HeaderViewListAdapter districts(AskActivity a) {
		return (HeaderViewListAdapter) ((ListView) a.findViewById(R.id.ask_districts_results_grid)).getAdapter();
	}

	/** Taps the district row and the poll type row, then waits for the form tab. */
	static void choose(AskActivity a, int districtRow, int typeRow) {
		// A negative districtRow skips the district tap and leaves the current selection as it is.
		if (districtRow >= 0) shadowOf((ListView) a.findViewById(R.id.ask_districts_results_grid)).performItemClick(districtRow);
		shadowOf((ListView) a.findViewById(R.id.ask_poll_type_results_grid)).performItemClick(typeRow);
		// The form tab's views exist only once it has been shown, so a non-null question field
		// means the form is ready.
		waitFor(() -> a.findViewById(R.id.ask_question_text) != null);
	}

	static TextView field(Activity a, int id) {
		return a.findViewById(id);
	}

	/**
	 * Clearing the error lets a later error() check see only what the next submit sets.
	 */
	static void set(Activity a, int id, String text) {
		field(a, id).setText(text);
		field(a, id).setError(null);
	}

	static void fill(Activity a, String question, String limit) {
		set(a, R.id.ask_question_text, question);
		set(a, R.id.poll_vote_limit, limit);
	}

	/**
	 * Finds the first AskFragment and looks up the options fragment by id among its children; with
	 * no AskFragment the test fails.
	 */
	static Fragment options(AskActivity a, int id) {
		for (Fragment f : a.getFragmentManager().getFragments())
			if (f instanceof AskFragment) return f.getChildFragmentManager().findFragmentById(id);
		throw new AssertionError("no form");
	}

	/** Taps submit and returns the stored poll named by the activity's result. */
	static JsonObject submit(AskActivity a) {
		a.findViewById(R.id.submit_poll_button).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return storedPoll(shadowOf(a).getResultIntent().getLongExtra("messageLoad", 0));
	}

	/**
	 * For example, 200 for an uploaded picture served at picoptions/UUID.jpg.
	 */
	static int status(String path) {
		return call("GET", path, null).get("httpStatus").getAsInt();
	}

	/**
	 * Null when the field carries no error.
	 */
	static String error(Activity a, int id) {
		CharSequence e = field(a, id).getError();
		return e == null ? null : e.toString();
	}

	/**
	 * Two districts created by ME and one joined are postable, while one it neither created nor
	 * joined must not be listed.
	 */
	@Test
	public void districtTabPagesPostableDistrictsAndKeepsOneChoice() {
		user("owner@test.example", "owner");
		for (int i = 1; i <= 2; i++) district("Mine " + i, ME);
		join(district("Club", "owner@test.example"), ME);
		district("Not mine", "owner@test.example");
		AskActivity a = open();
		assertEquals(3, a.getActionBar().getTabCount());
		assertEquals(a.getString(R.string.ask_activity_tab_districts).toUpperCase(), a.getActionBar().getTabAt(0).getText());
		assertEquals(a.getString(R.string.ask_activity_tab_ask).toUpperCase(), a.getActionBar().getTabAt(2).getText());
		HeaderViewListAdapter list = districts(a);
		// Twenty district rows plus the footer, with the joined Club last at position 19.
		assertEquals(20, list.getCount() - 1);
		assertEquals("Club", ((com.zenvirio.j.model.Group) list.getItem(19)).getName());
		// 17 built-in, 2 own and 1 joined district fill the first page: the next page is empty and the list stays
		list.getView(list.getCount() - 1, null, null).findViewById(R.id.load_more_view_load_more).performClick();
		// The progress view hides once the load-more request has finished.
		waitFor(() -> a.findViewById(R.id.ask_districts_progress).getVisibility() != View.VISIBLE);
		ListView view = a.findViewById(R.id.ask_districts_results_grid);
		assertEquals(20, list.getCount() - 1);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ask_districts_nothing_to_display).getVisibility());
		// Tapping row 0 and then row 19 leaves only Club: a second tap replaces the choice instead
		// of adding one.
		shadowOf(view).performItemClick(0);
		shadowOf(view).performItemClick(19);
		assertEquals(List.of("Club"), a.getSelectedDistricts().stream().map(g -> g.getName()).collect(Collectors.toList()));
		// Adding another district while one is chosen is refused with a toast, and the count stays
		// 1.
		a.addDistrict((com.zenvirio.j.model.Group) list.getItem(0));
		assertEquals(a.getString(R.string.error_cannot_select_more_districts), ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.getSelectedDistricts().size());
		// The add/remove button on the chosen row clears the selection.
		list.getView(19, null, view).findViewById(R.id.row_ask_district_add_remove_button).performClick();
		assertTrue(a.getSelectedDistricts().isEmpty());
	}

	/**
	 * For each type row the pager moves to page 2, the form tab, pollType changes, and only the
	 * matching options fragment is shown.
	 */
	@Test
	public void typeTabShowsTheMatchingOptionsOnTheForm() {
		AskActivity a = open();
		int[] types = {200, 201, 206, 202};
		int[] forms = {R.id.poll_text_options_fragment, R.id.poll_pictures_options_fragment, R.id.poll_rating_options_fragment,
				R.id.poll_binary_options_fragment};
		for (int row = 0; row < 4; row++) {
			choose(a, -1, row);
			assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
			assertEquals(types[row], AskFragment.pollType);
			for (int f = 0; f < 4; f++) assertEquals("type " + types[row], f == row, options(a, forms[f]).getView().isShown());
			// The picture subject options stay hidden for all four types.
			assertFalse(options(a, R.id.poll_picture_subject_options_fragment).getView().isShown());
		}
	}

	@Test
	public void textPollIsStoredWithItsOptionsInTheChosenDistrict() {
		AskActivity a = open();
		// District row 1 is stored as district key 2, just as row 0 is stored as key 1 in the
		// pictures test.
		choose(a, 1, TEXT);
		fill(a, "Which season?", "50");
		set(a, R.id.poll_text_option_1, "Spring");
		set(a, R.id.poll_text_option_2, "Summer");
		set(a, R.id.poll_text_option_3, "Autumn");
		set(a, R.id.poll_text_option_4, "Winter");
		JsonObject p = submit(a);
		assertEquals(200, p.get("pollType").getAsInt());
		assertEquals("Which season?", p.get("question").getAsString());
		assertEquals("Spring Summer Autumn Winter", p.get("textOptionOne").getAsString() + " " + p.get("textOptionTwo").getAsString()
				+ " " + p.get("textOptionThree").getAsString() + " " + p.get("textOptionFour").getAsString());
		assertEquals(50, p.get("pollVoteLimit").getAsInt());
		assertEquals("2", p.get("districtKey").getAsString());
		assertEquals("Entertainment", p.get("category").getAsString());
		assertEquals(ME, p.get("userEmail").getAsString());
		// The district's pollCount can change after the activity has finished, so the count is
		// polled until it reaches 1.
		waitFor(() -> api("GET", "districtendpoint/v1/district/2", null).get("pollCount").getAsInt() == 1);
	}

	@Test
	public void picturesPollUploadsThreePicturesThenPostsThePoll() throws Exception {
		AskActivity a = open();
		choose(a, 0, PICTURES);
		fill(a, "Which colour?", "10");
		Fragment pictures = options(a, R.id.poll_pictures_options_fragment);
		// Request codes 101 to 103 fill picture slots one to three, delivered straight to the
		// options fragment as a picker result would be.
		pictures.onActivityResult(101, Activity.RESULT_OK, picture("red", Color.RED));
		pictures.onActivityResult(102, Activity.RESULT_OK, picture("green", Color.GREEN));
		pictures.onActivityResult(103, Activity.RESULT_OK, picture("blue", Color.BLUE));
		a.findViewById(R.id.submit_poll_button).performClick();
		// The upload progress dialog shows right after the tap, before submit() waits for the
		// activity to finish.
		assertEquals(a.getString(R.string.uploading_pictures_progress), shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		JsonObject p = submit(a);
		assertEquals(201, p.get("pollType").getAsInt());
		// Each stored UUID names a picture the server serves at picoptions/UUID.jpg.
		for (String f : new String[] {"picOptionOneUUID", "pictOptionTwoUUID", "picOptionThreeUUID"})
			assertEquals(f, 200, status("picoptions/" + p.get(f).getAsString() + ".jpg"));
		assertEquals("1", p.get("districtKey").getAsString());
		// the next pictures poll starts with no pictures
		AskActivity next = open();
		choose(next, 0, PICTURES);
		fill(next, "Which colour now?", "10");
		next.findViewById(R.id.submit_poll_button).performClick();
		assertEquals(next.getString(R.string.mandatory_pic_options_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void binaryPollUploadsItsPictureThenPostsTwoOptions() throws Exception {
		AskActivity a = open();
		choose(a, 0, BINARY);
		fill(a, "Tea or coffee?", "3");
		set(a, R.id.binary_poll_fragment_text_option_1, "Tea");
		set(a, R.id.binary_poll_fragment_text_option_2, "Coffee");
		// The single picture, code 101, becomes the poll's focusPictureUUID.
		options(a, R.id.poll_binary_options_fragment).onActivityResult(101, Activity.RESULT_OK, picture("cup", Color.YELLOW));
		JsonObject p = submit(a);
		assertEquals(202, p.get("pollType").getAsInt());
		assertEquals("Tea", p.get("binaryTextOptionOne").getAsString());
		assertEquals("Coffee", p.get("binaryTextOptionTwo").getAsString());
		assertEquals(200, status("picoptions/" + p.get("focusPictureUUID").getAsString() + ".jpg"));
	}

	@Test
	public void ratingPollWithoutPictureIsPostedAtOnceAfterOneWithAPictureAndOneLeft() throws Exception {
		AskActivity first = open();
		choose(first, 0, RATING);
		fill(first, "Rate my cat", "10");
		options(first, R.id.poll_rating_options_fragment).onActivityResult(101, Activity.RESULT_OK, picture("cat", Color.GRAY));
		assertEquals(200, status("picoptions/" + submit(first).get("focusPictureUUID").getAsString() + ".jpg"));
		// a picture picked on a form that is left without submitting goes with that form
		AskActivity left = open();
		choose(left, 0, RATING);
		options(left, R.id.poll_rating_options_fragment).onActivityResult(101, Activity.RESULT_OK, picture("dog", Color.BLUE));
		// The second form is left with its picture picked but never submitted.
		left.onBackPressed();
		AskActivity a = open();
		choose(a, 0, RATING);
		// A vote limit of 5000 is accepted, while 5001 fails in formErrorsKeepThePollUnsent.
		fill(a, "Rate the new keyboard", "5000");
		JsonObject p = submit(a);
		assertEquals(206, p.get("pollType").getAsInt());
		// Neither earlier picture is attached to the third poll.
		assertFalse(p.has("focusPictureUUID"));
		assertEquals(0, p.get("fiveStarTally").getAsInt());
	}

	@Test
	public void anonymousPollIsConfirmedThenStoredWithoutTheAuthorsNameAndNotSentToFollowers() {
		// fan follows ME, so a non-anonymous poll would produce a NewPoll push to dev-fan.
		follower();
		ActivityController<PollListActivity> list = pollList();
		IntentForResult[] started = new IntentForResult[1];
		// Opened from the list, so the Ask screen's result can be handed back to it.
		AskActivity a = askFrom(list, started);
		choose(a, 0, TEXT);
		fill(a, "Secret question?", "20");
		// Only the three required text options are filled; the fourth stays empty.
		for (int id : new int[] {R.id.poll_text_option_1, R.id.poll_text_option_2, R.id.poll_text_option_3}) set(a, id, "x" + id);
		a.findViewById(R.id.ask_make_anonymous_button).performClick();
		assertEquals(a.getString(R.string.you_are_anonymous), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.submit_poll_button).performClick();
		// The first tap does not finish the activity: a confirmation dialog comes first.
		assertFalse(a.isFinishing());
		// Tapping yes in that dialog is what sends the poll.
		JsonObject p = submitFrom(a, () -> ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_yes_button).performClick());
		assertTrue(p.get("anonymous").getAsBoolean());
		assertEquals("Anonymous", p.get("userFirstName").getAsString());
		backToList(list, started[0], a);
		// The post is still counted for ME, but no NewPoll push goes out.
		waitFor(() -> posts() == 1);
		assertTrue(pushes("NewPoll").isEmpty());
	}

	/**
	 * Unlike submit, the result code is not checked; the action is whatever completes the submit.
	 */
	static JsonObject submitFrom(AskActivity a, Runnable action) {
		action.run();
		waitFor(a::isFinishing);
		return storedPoll(shadowOf(a).getResultIntent().getLongExtra("messageLoad", 0));
	}

	@Test
	public void linkIsStoredWithThePoll() {
		AskActivity a = open();
		choose(a, 0, RATING);
		fill(a, "Is this page good?", "10");
		set(a, R.id.ask_question_link, "https://example.com/page");
		assertEquals("https://example.com/page", submit(a).get("linkUrl").getAsString());
	}

	@Test
	public void formErrorsKeepThePollUnsent() {
		AskActivity a = open();
		choose(a, -1, TEXT);
		// With no district chosen and every field empty, a single tap reports the district toast
		// and errors on the question, the vote limit and the three required text options.
		a.findViewById(R.id.submit_poll_button).performClick();
		assertEquals(a.getString(R.string.mandatory_districts_not_selected_error), ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.mandatory_question_error), error(a, R.id.ask_question_text));
		assertEquals(a.getString(R.string.mandatory_vote_limit_error), error(a, R.id.poll_vote_limit));
		for (int id : new int[] {R.id.poll_text_option_1, R.id.poll_text_option_2, R.id.poll_text_option_3}) {
			assertEquals(a.getString(R.string.mandatory_text_options_error), error(a, id));
			assertFalse(field(a, id).getHint().toString().contains("optional")); // the hint says what is checked
		}
		// Choosing district row 0 and filling the required options means each case below fails on
		// one field only.
		shadowOf((ListView) a.findViewById(R.id.ask_districts_results_grid)).performItemClick(0);
		for (int id : new int[] {R.id.poll_text_option_1, R.id.poll_text_option_2, R.id.poll_text_option_3}) set(a, id, "ok");
		// Each row is question, vote limit, fourth option and link, with one bad value per row: a
		// short question, limits 2 and 5001, a whitespace-only fourth option and a malformed link;
		// fields and errors line up by index.
		String[][] cases = {{"Why?", "10", "", ""}, {"Why not?", "2", "", ""}, {"Why not?", "5001", "", ""}, {"Why not?", "10", "  ", ""},
				{"Why not?", "10", "", "not a link"}};
		int[] fields = {R.id.ask_question_text, R.id.poll_vote_limit, R.id.poll_vote_limit, R.id.poll_text_option_4, R.id.ask_question_link};
		int[] errors = {R.string.mandatory_question_length_error, R.string.mandatory_vote_limit_error, R.string.mandatory_vote_limit_error,
				R.string.optional_text_options_error, R.string.error_url_malformed};
		for (int i = 0; i < cases.length; i++) {
			fill(a, cases[i][0], cases[i][1]);
			set(a, R.id.poll_text_option_4, cases[i][2]);
			set(a, R.id.ask_question_link, cases[i][3]);
			a.findViewById(R.id.submit_poll_button).performClick();
			assertEquals(cases[i][0] + "/" + cases[i][1], a.getString(errors[i]), error(a, fields[i]));
		}
		set(a, R.id.ask_question_link, "");
		// Switching to pictures with none picked gives the missing pictures alert instead of a
		// field error.
		choose(a, -1, PICTURES);
		a.findViewById(R.id.submit_poll_button).performClick();
		assertEquals(a.getString(R.string.mandatory_pic_options_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		choose(a, -1, BINARY);
		a.findViewById(R.id.submit_poll_button).performClick();
		// A binary poll needs both its text options.
		assertEquals(a.getString(R.string.mandatory_text_options_error), error(a, R.id.binary_poll_fragment_text_option_1));
		assertEquals(a.getString(R.string.mandatory_text_options_error), error(a, R.id.binary_poll_fragment_text_option_2));
		assertFalse(a.isFinishing());
		// Nothing reached the server: the poll list comes back as an empty object.
		assertEquals("{}", api("GET", "polldataendpoint/v1/polldata", null).toString());
	}

	/* ---------- job 26: back on the poll list ---------- */

	/** Opens the poll list, taps "ask" once the profile is in and returns the Ask screen it starts. */
	static AskActivity askFrom(ActivityController<PollListActivity> list, IntentForResult[] started) {
		// The tap is repeated inside waitFor until an activity is started for a result, since the
		// list only starts one once the profile is in.
		waitFor(() -> {
			shadowOf(list.get()).clickMenuItem(R.id.actions_ask);
			return (started[0] = shadowOf(list.get()).getNextStartedActivityForResult()) != null;
		});
		// 1001 is the request code the list uses for the Ask screen.
		assertEquals(1001, started[0].requestCode);
		return open(started[0].intent);
	}

	static ActivityController<PollListActivity> pollList() {
		// The list reads the signed-in email and user name from these extras.
		return Robolectric.buildActivity(PollListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PollListActivity.class)
				.putExtra("UserEmailKey", ME).putExtra("UserUsernameKey", "asker")).setup();
	}

	static void backToList(ActivityController<PollListActivity> list, IntentForResult started, AskActivity a) {
		// Delivers the Ask screen's result code and Intent to the list for the request that
		// started it.
		shadowOf(list.get()).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	static List<Map<String, String>> pushes(String type) {
		// Pushes that BackendServer recorded, kept only where notificationType matches.
		return BackendServer.pushes().stream().filter(m -> type.equals(m.get("notificationType"))).collect(Collectors.toList());
	}

	static void follower() {
		user("fan@test.example", "fan");
		// Makes fan a follower of ME.
		api("POST", "relationshipendpoint/v1/relationship", "{\"followerEmail\":\"fan@test.example\",\"followedEmail\":\"" + ME + "\"}");
	}

	static int posts() {
		// ME's totalSubmissions, from the first profile the lookup by email returns.
		return api("GET", "userprofilesqlendpoint/v1/get_user_profile_sql_by_email?userEmail=" + ME, null).getAsJsonArray("items").get(0)
				.getAsJsonObject().get("totalSubmissions").getAsInt();
	}

	static boolean listed(PollListActivity l, String question) {
		ListView rows = l.findViewById(R.id.polls_entries_list);
		// Rows whose item is not a Poll are skipped.
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItemAtPosition(i) instanceof Poll && question.equals(((Poll) rows.getItemAtPosition(i)).getQuestion())) return true;
		return false;
	}

	@Test
	public void newPollNotifiesFollowersCountsThePostAndReloadsTheList() {
		follower();
		ActivityController<PollListActivity> list = pollList();
		IntentForResult[] started = new IntentForResult[1];
		AskActivity a = askFrom(list, started);
		choose(a, 0, RATING);
		fill(a, "Rate my hat", "10");
		// The key is kept to match the messageLoad of the follower's push.
		long key = submit(a).get("key").getAsLong();
		backToList(list, started[0], a);
		// The list shows this toast when it gets back a successful result.
		assertEquals(a.getString(R.string.notifying_followers), ShadowToast.getTextOfLatestToast());
		waitFor(() -> pushes("NewPoll").size() == 1);
		assertEquals("dev-fan", pushes("NewPoll").get(0).get("registrationId"));
		assertEquals(String.valueOf(key), pushes("NewPoll").get(0).get("messageLoad"));
		waitFor(() -> posts() == 1);
		// Pausing and resuming makes the list load again, so the new poll shows up.
		list.pause().resume();
		waitFor(() -> listed(list.get(), "Rate my hat"));
		// fan also gets a GenericMessage push.
		waitFor(() -> pushes("GenericMessage").size() == 1);
		assertEquals("dev-fan", pushes("GenericMessage").get(0).get("registrationId"));
	}

	@Test
	public void pollInACustomDistrictNotifiesItsMembers() {
		user("member@test.example", "member");
		String club = district("Club", ME);
		join(club, "member@test.example");
		ActivityController<PollListActivity> list = pollList();
		IntentForResult[] started = new IntentForResult[1];
		AskActivity a = askFrom(list, started);
		// Row 17 is ME's Club, right after the 17 built-in districts at rows 0 to 16.
		choose(a, 17, RATING);
		fill(a, "Club night?", "10");
		submit(a);
		backToList(list, started[0], a);
		assertEquals(a.getString(R.string.notifying_district_members), ShadowToast.getTextOfLatestToast());
		waitFor(() -> pushes("NewPollInDistrict").stream().anyMatch(m -> m.get("registrationId").equals("dev-member")
				&& m.get("messageLoad").equals(club)));
		// A poll in a custom district notifies its members, not ME's followers.
		assertTrue(pushes("NewPoll").isEmpty());
		assertEquals(1, api("GET", "districtendpoint/v1/district/" + club, null).get("pollCount").getAsInt());
	}

	@Test
	public void failedInsertTellsTheListThePollWasNotPosted() {
		ActivityController<PollListActivity> list = pollList();
		IntentForResult[] started = new IntentForResult[1];
		AskActivity a = askFrom(list, started);
		choose(a, 0, RATING);
		fill(a, "Will this fail?", "10");
		// With the server stopped the insert fails, yet the Ask screen still finishes and the list
		// reports that the poll was not posted.
		BackendServer.stop();
		a.findViewById(R.id.submit_poll_button).performClick();
		waitFor(a::isFinishing);
		backToList(list, started[0], a);
		assertEquals(a.getString(R.string.error_poll_not_submitted), ShadowToast.getTextOfLatestToast());
	}
}
