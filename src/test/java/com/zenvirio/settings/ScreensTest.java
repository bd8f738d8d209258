/*
 * Covers the feedback, ambassador, announcement and web-page screens against the backend test
 * server. Some tests reach a screen as a user does: SettingsTest.fromPollList clicks a menu item
 * and returns the started intent, and the activity is then built from that intent. Other tests
 * build the activity directly after signIn. Server failures are simulated with BackendServer.stop,
 * and recruit counts are read back from the ambassadors list.
 */
package com.zenvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.AmbassadorActivity;
import com.zenvirio.app.AnnouncementActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CreateAccountActivity;
import com.zenvirio.app.FeedbackActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 120-123: feedback, ambassador, announcements and the privacy policy / terms pages. */
public class ScreensTest extends BackendTestBase {
	static final String ME = SettingsTest.ME;

	@Before
	@After
	public void resetStatics() {
		// These statics are reset before and after each test, so a value set by one test does not
		// carry into the next.
		AppConstants.versionCode = -1;
		AppConstants.versionChecked = false;
		AnnouncementActivity.setPoll(null);
	}

	/** The recruit count of the ambassador with this email on the server. */
	static int recruits(String email) throws Exception {
		// The list is searched by email. A missing ambassador fails the test instead of counting
		// as 0.
		for (JsonElement a : JsonParser.parseString(http("GET", "/_ah/api/ambassadorsendpoint/v1/ambassadors", null)).getAsJsonObject()
				.getAsJsonArray("items"))
			if (email.equals(((JsonObject) a).get("email").getAsString())) return ((JsonObject) a).get("recruits").getAsInt();
		throw new AssertionError("no ambassador " + email);
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		// The feedback screen is opened through the poll list's feedback menu item.
		Intent i = SettingsTest.fromPollList(R.id.action_feedback);
		assertEquals(FeedbackActivity.class.getName(), i.getComponent().getClassName());
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, i).setup().get();
		((RadioGroup) a.findViewById(R.id.feedback_type_of_feedback)).check(R.id.feedback_type_complaint);
		((EditText) a.findViewById(R.id.feedback_message_body)).setText("too slow");
		a.findViewById(R.id.feedback_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.feedback_message_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNeedsAMessageAndAFailedSendStillCloses() throws Exception {
		signIn(ME);
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText body = a.findViewById(R.id.feedback_message_body);
		a.findViewById(R.id.feedback_submit).performClick();
		// An empty message is refused on its field, and the screen stays open.
		assertEquals(a.getString(R.string.mandatory_feedback_message_body), String.valueOf(body.getError()));
		assertFalse(a.isFinishing());
		BackendServer.stop();
		body.setText("anyone?");
		a.findViewById(R.id.feedback_submit).performClick();
		// With the server stopped, the send fails but the screen still closes, showing the
		// not-sent toast.
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.error_message_not_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedAmbassadorGetsTheRecruit() throws Exception {
		// A second ambassador is added with 4 recruits, so the spinner should list two entries.
		http("PUT", "/_ah/api/ambassadorsendpoint/v1/ambassadors", "{\"email\":\"amb@x.example\",\"fullName\":\"Second Amb\",\"recruits\":4}");
		Intent i = SettingsTest.fromPollList(R.id.action_ambassador);
		assertEquals(AmbassadorActivity.class.getName(), i.getComponent().getClassName());
		AmbassadorActivity a = Robolectric.buildActivity(AmbassadorActivity.class, i).setup().get();
		Spinner spinner = a.findViewById(R.id.ambassador_ambassadors_list);
		waitFor(() -> spinner.getCount() == 2);
		assertEquals("Second Amb", spinner.getItemAtPosition(1));
		spinner.setSelection(1);
		// Idling the main looper lets the selection be handled before submit is clicked.
		shadowOf(a.getMainLooper()).idle();
		a.findViewById(R.id.ambassador_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.success_inserted_recruit), ShadowToast.getTextOfLatestToast());
		// The picked ambassador goes from 4 to 5 recruits. The ambassador at position 0 stays at
		// 0.
		assertEquals(5, recruits("amb@x.example"));
		assertEquals(0, recruits("ambassador@app.example"));
	}

	@Test
	public void ambassadorErrors() throws Exception {
		signIn(ME);
		// the list loads, then the recruit can't be stored: the screen stays for another try
		AmbassadorActivity a = Robolectric.buildActivity(AmbassadorActivity.class).setup().get();
		// The spinner first fills from the server, so the stop below only affects the recruit
		// submit.
		waitFor(() -> ((Spinner) a.findViewById(R.id.ambassador_ambassadors_list)).getCount() == 1);
		BackendServer.stop();
		a.findViewById(R.id.ambassador_submit).performClick();
		waitFor(() -> a.getString(R.string.error_cannot_insert_recruit).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// The submit button stays visible so the user can try again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ambassador_submit).getVisibility());
		// no list: an error toast, and submitting without a pick is refused
		AmbassadorActivity empty = Robolectric.buildActivity(AmbassadorActivity.class).setup().get();
		waitFor(() -> empty.getString(R.string.error_cannot_retrieve_ambassadors).equals(ShadowToast.getTextOfLatestToast()));
		empty.findViewById(R.id.ambassador_submit).performClick();
		// Submitting with nothing picked is refused locally with its own toast.
		assertEquals(empty.getString(R.string.error_cannot_construct_recruit_and_ambassador), ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
	}

	@Test
	public void aRetryAfterAFailedRecruitCountsItOnce() throws Exception {
		signIn(ME);
		AmbassadorActivity a = Robolectric.buildActivity(AmbassadorActivity.class).setup().get();
		waitFor(() -> ((Spinner) a.findViewById(R.id.ambassador_ambassadors_list)).getCount() == 1);
		// The port is read from the zenvirio.server property, so the server can restart at the
		// same address.
		int port = java.net.URI.create(System.getProperty("zenvirio.server")).getPort();
		BackendServer.stop();
		a.findViewById(R.id.ambassador_submit).performClick();
		waitFor(() -> a.getString(R.string.error_cannot_insert_recruit).equals(ShadowToast.getTextOfLatestToast()));
		BackendServer.start(port);
		a.findViewById(R.id.ambassador_submit).performClick();
		waitFor(a::isFinishing);
		// The count is 1, not 2: the failed attempt added no recruit, and the retry added one.
		assertEquals(1, recruits("ambassador@app.example"));
	}

	@Test
	public void announcementRowOpensItsDetails() throws Exception {
		http("POST", "/_ah/api/polldataendpoint/v1/polldata", "{\"userEmail\":\"team@app.example\",\"question\":\"New districts\","
				+ "\"pollType\":300,\"textOptionOne\":\"one\",\"textOptionTwo\":\"two\",\"textOptionThree\":\"three\"}");
		PollListActivity list = Robolectric.buildActivity(PollListActivity.class, signIn(ME)).setup().get();
		ListView rows = list.findViewById(R.id.polls_entries_list);
		// The wait lasts until more than two rows exist and row 1 is a Poll.
		waitFor(() -> rows.getCount() > 2 && rows.getItemAtPosition(1) instanceof Poll);
		// getChildAt takes an index among visible views, so list position 1 is offset by the first
		// visible position.
		rows.performItemClick(rows.getChildAt(1 - rows.getFirstVisiblePosition()), 1, rows.getItemIdAtPosition(1));
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(AnnouncementActivity.class.getName(), i.getComponent().getClassName());
		AnnouncementActivity a = Robolectric.buildActivity(AnnouncementActivity.class, i).setup().get();
		assertEquals("New districts", ((TextView) a.findViewById(R.id.announcement_header_text)).getText().toString());
		assertEquals("one", ((TextView) a.findViewById(R.id.announcement_details_item_1)).getText().toString());
		assertEquals("two", ((TextView) a.findViewById(R.id.announcement_details_item_2)).getText().toString());
		assertEquals("three", ((TextView) a.findViewById(R.id.announcement_details_item_3)).getText().toString());
		// without a poll the screen says so and closes
		AnnouncementActivity.setPoll(null);
		AnnouncementActivity none = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		// With no poll set, the screen shows an error toast and finishes during setup.
		assertEquals(none.getString(R.string.error_could_not_get_poll), ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void privacyPolicyInTheWebViewAndTermsInTheBrowser() throws Exception {
		Intent i = SettingsTest.fromPollList(R.id.action_privacy_policy);
		assertEquals(WebDisplayActivity.class.getName(), i.getComponent().getClassName());
		WebDisplayActivity w = Robolectric.buildActivity(WebDisplayActivity.class, i).setup().get();
		String policy = w.getString(R.string.privacy_policy_url);
		// The privacy policy URL loads inside the app's WebView.
		assertEquals(policy, shadowOf((WebView) w.findViewById(R.id.web_display_web_view)).getLastLoadedUrl());
		CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		create.findViewById(R.id.create_account_privacy_policy).performClick();
		Intent browser = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// On the create-account screen, the same policy URL opens externally through ACTION_VIEW.
		assertEquals(policy, browser.getDataString());
		create.findViewById(R.id.create_account_terms_of_service).performClick();
		// The terms link also opens its own URL through an external intent.
		assertEquals(create.getString(R.string.terms_of_service_url), shadowOf(create).getNextStartedActivity().getDataString());
	}
}
