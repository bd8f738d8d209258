/*
 * Tests reporting, bookmarking and sharing a poll from its results screen, and how outside links
 * start the app and reach the right poll screen. Share tests click a button and inspect the intent
 * the activity hands to the system. Installed apps are simulated by registering package or resolve
 * entries with the shadow package manager. A link's journey is split in two: launch() lets
 * MainActivity turn the link into poll-list extras, then openFromList() lets the poll list pick
 * the answer or results screen. The Facebook session is process-wide, so noFacebookSession clears
 * it after every test.
 */
package com.zenvirio.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.SessionState;
import com.zenvirio.R;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.ReportActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends VoteTestBase {

	@After
	public void noFacebookSession() {
		// Without clearing, the next test would start with the session this class opened.
		Session.setActiveSession(null);
	}

	static ResultsActivity textResults() {
		// A text poll with three options gives each test a results screen with report, bookmark
		// and share buttons.
		return ResultsTest.results(poll(200, ",\"textOptionOne\":\"a\",\"textOptionTwo\":\"b\",\"textOptionThree\":\"c\""));
	}

	/** Fills and submits the report form opened by the given Intent; returns the screen. */
	static ReportActivity report(Intent i, String message) {
		ReportActivity r = Robolectric.buildActivity(ReportActivity.class, i).setup().get();
		((EditText) r.findViewById(R.id.report_message_body)).setText(message);
		// The spam type is picked on every submission, so only the message body decides whether
		// the form validates.
		r.findViewById(R.id.report_type_spam).performClick();
		r.findViewById(R.id.report_submit).performClick();
		return r;
	}

	@Test
	public void reportPollFromResults() {
		ResultsActivity a = textResults();
		a.findViewById(R.id.text_results_report).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OWNER, i.getStringExtra("ReportedUserEmail"));
		// The report intent names the poll owner in ReportedUserEmail and carries the poll key as
		// a String.
		assertEquals(ResultsActivity.getCurrentPoll().getKey().toString(), i.getStringExtra("ReportedPoll"));
		ReportActivity r = report(i, "");
		// An empty message puts an error on the field and keeps the screen open.
		assertNotNull(((EditText) r.findViewById(R.id.report_message_body)).getError());
		assertTrue(!r.isFinishing());
		((EditText) r.findViewById(R.id.report_message_body)).setText("spam");
		r.findViewById(R.id.report_submit).performClick();
		waitFor(r::isFinishing);
		assertEquals(r.getString(R.string.feedback_message_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportTappedTwiceIsSentOnceAndClosesItsDialog() {
		ResultsActivity a = textResults();
		a.findViewById(R.id.text_results_report).performClick();
		// report() has already tapped submit once; the click below is the second tap.
		ReportActivity r = report(shadowOf(a).getNextStartedActivity(), "spam");
		r.findViewById(R.id.report_submit).performClick();
		waitFor(r::isFinishing);
		// After two taps, the server holds exactly one report and no dialog is left showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(1, BackendServer.reports().size());
	}

	@Test
	public void reportUserFromProfileAndFailureWhenNotSent() {
		Intent p = new Intent(RuntimeEnvironment.getApplication(), CombinedProfileViewActivity.class).putExtra("UserEmail", OWNER);
		CombinedProfileViewActivity a = Robolectric.buildActivity(CombinedProfileViewActivity.class, p).setup().get();
		// The report button becomes visible only after the profile loads, so the test waits for it
		// before clicking.
		waitFor(() -> a.findViewById(R.id.combined_profile_polls_view_report).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.combined_profile_polls_view_report).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(OWNER, i.getStringExtra("ReportedUserEmail"));
		ReportActivity r = report(i, "rude");
		waitFor(r::isFinishing);
		assertEquals(r.getString(R.string.feedback_message_sent), ShadowToast.getTextOfLatestToast());
		// With the server stopped, the second report cannot be sent, yet the screen still
		// finishes, showing error_message_not_sent.
		BackendServer.stop();
		// The same intent is reused to open a fresh ReportActivity.
		ReportActivity failed = report(i, "rude");
		waitFor(failed::isFinishing);
		assertEquals(r.getString(R.string.error_message_not_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarkAndUnbookmarkFromResults() {
		ResultsActivity a = textResults();
		long key = ResultsActivity.getCurrentPoll().getKey();
		// After the first tap, VotrCacheHelper reports the key as bookmarked.
		a.findViewById(R.id.text_results_bookmark).performClick();
		assertEquals(a.getString(R.string.bookmark_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new VotrCacheHelper(a).hasBookmark(key));
		// A new results screen for the same poll sees the stored bookmark, so its tap removes it.
		ResultsActivity again = ResultsTest.results(ResultsActivity.getCurrentPoll());
		again.findViewById(R.id.text_results_bookmark).performClick();
		assertTrue(!new VotrCacheHelper(a).hasBookmark(key));
	}

	@Test
	public void shareBySmsOrMailOffersTheLaunchLinkInAChooser() {
		ResultsActivity a = textResults();
		a.findViewById(R.id.text_results_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("zenvirio://poll/" + ResultsActivity.getCurrentPoll().getKey() + ". "));
	}

	@Test
	public void facebookShareOpensASessionThenHandsThePollToTheFacebookApp() {
		ResultsActivity a = textResults();
		View share = a.findViewById(R.id.text_results_facebook_share);
		// With no session open, the first tap only opens one and starts no activity.
		share.performClick();
		assertEquals(SessionState.OPENED, Session.getActiveSession().getState());
		assertNull(shadowOf(a).getNextStartedActivity());
		share.performClick();
		// With a session but no Facebook app, the second tap only shows
		// error_facebook_app_mandatory.
		assertEquals(a.getString(R.string.error_facebook_app_mandatory), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing com.facebook.katana in the shadow package manager makes the third tap target
		// that app.
		shadowOf(a.getPackageManager()).installPackage(facebook);
		share.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.facebook.katana", i.getPackage());
		// The shared text names the poll by id and its poster, here Olga.
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("poll?id=" + ResultsActivity.getCurrentPoll().getKey() + "&poster=Olga"));
	}

	@Test
	public void twitterShareHandsTheTweetWithAScreenshotToTheSystem() {
		ResultsActivity a = textResults();
		a.findViewById(R.id.text_results_twitter_share).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getString(R.string.twitter_suggested_hashtag)));
		// The tweet intent carries an attachment in EXTRA_STREAM.
		assertNotNull(i.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void googlePlusShareCarriesTheDeepLink() {
		ResultsActivity a = textResults();
		a.findViewById(R.id.text_results_gplus_share).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("Q200?"));
		assertEquals("/poll/" + ResultsActivity.getCurrentPoll().getKey() + "/poster/Olga",
				com.google.android.gms.plus.PlusShare.getDeepLinkId(i));
	}

	@Test
	public void pinterestShareUploadsTheSnapshotFirst() throws Exception {
		ResultsActivity a = textResults();
		a.findViewById(R.id.text_results_pinterest_share).performClick();
		// The share intent starts only after an asynchronous step, so the test waits with peek.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		String text = shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// The uploaded file name is whatever follows pinterest_snapshots/ in the share text.
		String name = text.substring(text.indexOf("pinterest_snapshots/") + "pinterest_snapshots/".length());
		assertTrue(name, name.endsWith(".jpg"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("zenvirio.server") + "/pinterest_snapshots/" + name).openConnection();
		// A 200 for that name shows the snapshot is stored on the server.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void instagramShareOpensInstagramOrItsStorePage() {
		ResultsActivity a = textResults();
		a.findViewById(R.id.text_results_instagram_share).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		// While nothing resolves Instagram's launcher intent, the tap opens its market page.
		assertEquals(Uri.parse("market://details?id=com.instagram.android"), store.getData());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android");
		android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = "com.instagram.android";
		ri.activityInfo.name = "Main";
		// A resolve entry for the launcher intent makes Instagram look installed to the activity.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(launcher, ri);
		a.findViewById(R.id.text_results_instagram_share).performClick();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		// Once Instagram looks installed, the SEND intent targets it directly and carries an image
		// stream.
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Starts the app from an outside link as a signed-in user (stored token: automatic sign-in), with the intro shown
	 * and closed first if asked; returns the poll list it opens.
	 */
	static Intent launch(Intent link, boolean intro) {
		RuntimeEnvironment.getApplication().getSharedPreferences("VOTR_SHARED_PREFS", android.content.Context.MODE_PRIVATE).edit()
				.putBoolean("SettingsShowIntro", intro).commit();
		com.zenvirio.app.MainActivity m = Robolectric.buildActivity(com.zenvirio.app.MainActivity.class, link).setup().get();
		if (intro) {
			waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
			// getNextStartedActivity consumes the intro intent, so the later call returns the poll
			// list; RESULT_OK stands for the intro being closed.
			shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
		}
		// MainActivity finishes after handing the link on.
		waitFor(m::isFinishing);
		Intent list = shadowOf(m).getNextStartedActivity();
		assertEquals(com.zenvirio.app.PollListActivity.class.getName(), list.getComponent().getClassName());
		return list;
	}

	/** Opens the poll list with the launch extras and returns the screen it starts for the linked poll. */
	static Intent openFromList(Intent list) {
		com.zenvirio.app.PollListActivity l = Robolectric.buildActivity(com.zenvirio.app.PollListActivity.class, list).setup().get();
		// peek leaves the intent queued for the getNextStartedActivity call that returns it.
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		return shadowOf(l).getNextStartedActivity();
	}

	@Test
	public void sharedLinkOpensAnswerForOthersPollAndResultsForOwn() {
		Poll other = poll(200, ",\"textOptionOne\":\"a\",\"textOptionTwo\":\"b\"");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvirio://poll/" + other.getKey()));
		assertEquals(com.zenvirio.app.MainActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name);
		Intent answer = openFromList(launch(link, false));
		assertEquals(com.zenvirio.app.AnswerActivity.class.getName(), answer.getComponent().getClassName());
		com.zenvirio.app.AnswerActivity a = Robolectric.buildActivity(com.zenvirio.app.AnswerActivity.class, answer).setup().get();
		// Only two text options were set, so the answer list has two rows.
		assertEquals(2, ((android.widget.ListView) a.findViewById(R.id.answer_text_poll_options_list)).getCount());

		long own = call("POST", "polldataendpoint/polldata", "{\"userEmail\":\"" + ME + "\",\"question\":\"mine\",\"pollType\":206}").get("key").getAsLong();
		// This link appends "M" to the key, and for the user's own poll it leads to
		// ResultsActivity.
		Intent results = openFromList(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("zenvirio://poll/" + own + "M")), false));
		assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
		ResultsActivity r = Robolectric.buildActivity(ResultsActivity.class, results).setup().get();
		// The results layout appears after the poll is fetched, so its question view is waited
		// for.
		waitFor(() -> r.findViewById(R.id.rating_results_question_text) != null);
		assertEquals("mine", ((android.widget.TextView) r.findViewById(R.id.rating_results_question_text)).getText().toString());
	}

	@Test
	public void facebookAppLinkAndGooglePlusDeepLinkNameThePollAndItsPoster() {
		android.os.Bundle applink = new android.os.Bundle();
		// The app-link target carries id 42 and poster Olga. The extra fb_action_ids parameter
		// must not disturb the parsed key.
		applink.putString("target_url", "https://zenvirio.example/poll?id=42&poster=Olga&fb_action_ids=7");
		Intent fb = launch(new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", applink), false);
		assertEquals(42L, fb.getLongExtra("IntentLaunchPollKey", 0));
		// With a default of true on this read, the flag must be present and false for poster Olga.
		assertTrue(!fb.getBooleanExtra("IsMyPollKey", true));
		Intent gplusLink = new Intent(Intent.ACTION_VIEW).putExtra("com.google.android.gms.plus.DEEP_LINK_ID", "/poll/43/poster/Mia");
		Intent gplus = launch(gplusLink, false);
		assertEquals(43L, gplus.getLongExtra("IntentLaunchPollKey", 0));
		// With a default of false here, the flag must be present and true for poster Mia.
		assertTrue(gplus.getBooleanExtra("IsMyPollKey", false));
		// the link is kept while the intro shows first
		assertEquals(43L, launch(gplusLink, true).getLongExtra("IntentLaunchPollKey", 0));
	}
}
