/*
 * Drives the settings screen, the manual version check and the poll list's update notice against
 * the test backend through Robolectric activities. Each test signs a user in, builds the screen
 * under test and waits for asynchronous server answers with waitFor. The results are checked in
 * shared preferences, started intents, toasts and dialogs. The static version fields in
 * AppConstants are shared by all tests, so they are reset around each one.
 */
package com.zenvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedSettingsActivity;
import com.zenvirio.app.IntroductionActivity;
import com.zenvirio.app.MainActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.fragments.GeneralSettingsFragment;
import com.zenvirio.app.fragments.PollsFragment;
import com.zenvirio.appversion.model.AppVersion;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 113-115: the general settings tab, the manual version check and the poll list's new-version notice. */
public class SettingsTest extends BackendTestBase {
	static final String ME = "me@example.com";

	/**
	 * Runs both before and after each test, because a version code learned or set in one test
	 * would otherwise change which version-check branch the next test takes.
	 */
	@Before
	@After
	public void resetStatics() {
		// A code of -1 tells the version check that the installed version is not yet known; see
		// versionCheckBranches.
		AppConstants.versionCode = -1;
		AppConstants.versionName = "";
		AppConstants.versionChecked = false;
	}

	/**
	 * Same preferences file the app writes, so the tests can assert the stored toggles and token
	 * directly.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
	}

	/** Signs ME in, opens the poll list and taps its menu item once the profile has loaded; returns the started Intent. */
	static Intent fromPollList(int item) throws Exception {
		// The poll list is built from the sign-in intent so that it loads ME's profile.
		PollListActivity list = Robolectric.buildActivity(PollListActivity.class, signIn(ME)).setup().get();
		// A one-slot array lets the lambda hand the started intent out; getNextStartedActivity
		// consumes it, so it can be read only once.
		Intent[] started = new Intent[1];
		waitFor(() -> {
			// The click is repeated on each poll because a tap before the profile has loaded
			// starts nothing.
			shadowOf(list).clickMenuItem(item);
			return (started[0] = shadowOf(list).getNextStartedActivity()) != null;
		});
		return started[0];
	}

	/**
	 * Built without an intent; it relies on the user already being signed in and on the stored
	 * preferences.
	 */
	static CombinedSettingsActivity settings() {
		return Robolectric.buildActivity(CombinedSettingsActivity.class).setup().get();
	}

	@Test
	public void generalTabSavesTogglesThatSignInReadsAndLeavingDropsThem() throws Exception {
		Intent i = fromPollList(R.id.action_settings);
		assertEquals(CombinedSettingsActivity.class.getName(), i.getComponent().getClassName());
		CombinedSettingsActivity a = Robolectric.buildActivity(CombinedSettingsActivity.class, i).setup().get();
		ActionBar bar = a.getActionBar();
		assertEquals(2, bar.getTabCount());
		// Action bar tabs display their titles upper-cased, so the expected resource strings are
		// upper-cased too.
		assertEquals(a.getString(R.string.combined_settings_general_title).toUpperCase(), bar.getTabAt(0).getText().toString());
		assertEquals(a.getString(R.string.combined_settings_account_title).toUpperCase(), bar.getTabAt(1).getText().toString());
		CheckBox intro = a.findViewById(R.id.combined_settings_general_checkbox_show_intro);
		CheckBox vote = a.findViewById(R.id.combined_settings_general_checkbox_notify_new_vote);
		// Defaults when nothing is stored: the intro toggle is off and the new-vote notice is on.
		assertFalse(intro.isChecked());
		assertTrue(vote.isChecked());
		intro.setChecked(true);
		vote.setChecked(false);
		// Save both writes the two keys and finishes the activity.
		a.findViewById(R.id.combined_settings_general_save).performClick();
		assertTrue(a.isFinishing());
		assertTrue(prefs().getBoolean("SettingsShowIntro", false));
		assertFalse(prefs().getBoolean("SettingsNotifyNewVote", true));
		// leaving without save keeps what was stored
		CombinedSettingsActivity again = settings();
		CheckBox vote2 = again.findViewById(R.id.combined_settings_general_checkbox_notify_new_vote);
		assertFalse(vote2.isChecked());
		vote2.setChecked(true);
		// Finishing without Save must leave the stored false in place even though the box is now
		// checked.
		again.finish();
		assertFalse(prefs().getBoolean("SettingsNotifyNewVote", true));
		// the next sign-in (automatic with the stored token) reads the intro toggle
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Because SettingsShowIntro is now true, the automatic sign-in goes to the intro instead
		// of the poll list.
		assertEquals(IntroductionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkVersionOffersANewerReleaseWhoseYesOpensTheStorePage() throws Exception {
		signIn(ME);
		// 130 is below the server's 140 (1.4.0), so the check finds a newer release and asks
		// whether to update.
		AppConstants.versionCode = 130;
		CombinedSettingsActivity a = settings();
		a.findViewById(R.id.combined_settings_general_check_version).performClick();
		// Polls until the latest dialog is the two-button update prompt and not some earlier
		// dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_yes_button) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.two_button_dialog_yes_button).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Yes opens the store listing for this package through an ACTION_VIEW intent.
		assertEquals("market://details?id=com.zenvirio", store.getDataString());
	}

	/**
	 * Builds a server answer for direct calls to onAppVersionLoaded; versionName is fixed at "9.9"
	 * because only the code and the two flags steer the branches.
	 */
	static AppVersion version(int code, boolean beta, boolean published) {
		return new AppVersion().set("versionCode", code).set("versionName", "9.9").set("isBeta", beta).set("isPublished", published);
	}

	@Test
	public void versionCheckBranches() throws Exception {
		signIn(ME);
		// With -1, the first check only records the installed version instead of comparing it.
		AppConstants.versionCode = -1;
		CombinedSettingsActivity a = settings();
		View check = a.findViewById(R.id.combined_settings_general_check_version);
		// the first answer only learns the installed version
		ShadowToast.reset();
		check.performClick();
		// The button is hidden while a request is running and reappears once it has answered.
		assertEquals(View.INVISIBLE, check.getVisibility());
		waitFor(() -> check.getVisibility() == View.VISIBLE);
		// The installed 150 / "1.5.0" is learned here, and no toast appears for that first answer.
		assertEquals(150, AppConstants.versionCode);
		assertEquals("1.5.0", AppConstants.versionName);
		assertNull(ShadowToast.getLatestToast());
		// the server's 1.4.0 (140) is older
		check.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// Now 140 < 150, so the check reports that there is no new version.
		assertEquals(a.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
		// With the backend stopped, the request fails and the error toast is shown.
		BackendServer.stop();
		check.performClick();
		waitFor(() -> a.getString(R.string.error_could_not_get_version).equals(ShadowToast.getTextOfLatestToast()));
		// betas: an older or unpublished one says "no new beta"; a newer one prompts listed testers only
		GeneralSettingsFragment general = (GeneralSettingsFragment) a.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GeneralSettingsFragment).findFirst().get();
		// Beta 150 is not newer than the installed 150, and beta 160 is unpublished, so both give
		// the no-new-beta toast.
		for (AppVersion old : new AppVersion[] {version(150, true, true), version(160, true, false)}) {
			ShadowToast.reset();
			general.onAppVersionLoaded(old);
			assertEquals(a.getString(R.string.no_new_beta), ShadowToast.getTextOfLatestToast());
		}
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		// ME is not a listed tester, so a newer published beta shows nothing. An unpublished
		// non-beta 160 also shows neither a dialog nor a toast.
		general.onAppVersionLoaded(version(160, true, true));
		general.onAppVersionLoaded(version(160, false, false));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		// Making the current user the first beta-team address turns the same published beta 160
		// into an update prompt.
		CurrentUser.getInstance().setEmail(a.getResources().getStringArray(R.array.votr_beta_team)[0]);
		general.onAppVersionLoaded(version(160, true, true));
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pollListToastsANewerVersionOnlyWhenTheServerNotifiesUsers() throws Exception {
		Intent list = signIn(ME);
		// 130 < 140, so only the server's notifyUsers flag decides whether the toast appears.
		AppConstants.versionCode = 130;
		ShadowToast.reset();
		// the server's 1.4.0 (140) is newer and published, but its notifyUsers is off
		PollListActivity a = Robolectric.buildActivity(PollListActivity.class, list).setup().get();
		// The empty-list view becoming visible shows that the list, and with it the version
		// request, has finished loading.
		waitFor(() -> a.findViewById(R.id.polls_nothing_to_display).getVisibility() == View.VISIBLE);
		assertFalse(ShadowToast.showedToast(a.getString(R.string.new_version_available)));
		((PollsFragment) a.getFragmentManager().findFragmentByTag("PollsFragment"))
				.onAppVersionLoaded(version(140, false, true).set("notifyUsers", true));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.new_version_available)));
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}
}
