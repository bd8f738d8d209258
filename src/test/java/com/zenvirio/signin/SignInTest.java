/*
 * Checks the launcher's sign-in flows. These are the start-up checks, Google sign-in through the
 * account chooser, email sign-in with each refusal branch and automatic sign-in from a stored
 * token. Each test starts MainActivity through Robolectric and drives its form or the Google
 * helpers from BackendTestBase. It then inspects toasts, dialogs, the started activity, stored
 * preferences and the CurrentUser singleton. Server state is arranged or read through the
 * backend's REST endpoints.
 */
package com.zenvirio.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.IntroductionActivity;
import com.zenvirio.app.MainActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.model.CurrentUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4: start checks, the Google+ path, email sign-in with its error branches, auto sign-in with the stored token. */
public class SignInTest extends BackendTestBase {

	/**
	 * Same preferences file in which the app keeps its token and settings.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
	}

	/** Starts the launcher and waits for the sign-in screen. */
	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.votr_signin_layout).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Fills the email form, taps sign in and waits until the task has answered. */
	private static void submit(MainActivity main, String email, String password) {
		((EditText) main.findViewById(R.id.votr_signin_email)).setText(email);
		((EditText) main.findViewById(R.id.votr_signin_password)).setText(password);
		ShadowToast.reset();
		main.findViewById(R.id.votr_signin_signin).performClick();
		// The wait ends on a toast or once the latest dialog is no longer a progress dialog. That
		// second case covers answers that end in a dialog, such as the banned account.
		waitFor(() -> ShadowToast.getLatestToast() != null || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	@Test
	public void startWithoutNetworkToastsAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the launcher fail its connection check during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The toast and finish both happen during setup, so no wait is needed.
		assertEquals(main.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void startShowsGoogleButtonEmailFormAndVersion() {
		MainActivity main = start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.votr_signin_email).getVisibility());
		// The version line has a fixed prefix; only the prefix is checked, since the number
		// depends on the build.
		assertTrue(((TextView) main.findViewById(R.id.app_version_text)).getText().toString().startsWith("App Version: "));
		// the Google button with a connection that needs sign-in and has no resolution leaves the email form up
		main.findViewById(R.id.sign_in_button).performClick();
		// Idling lets the Google connection attempt fail; without a resolution the form must stay
		// up and no activity may start.
		shadowOf(main.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void googleSignInKeepsTheAccountPickedInTheChooserAndCancellingSignsNobodyIn() {
		// Storing the intro as off makes a successful sign-in open the poll list directly.
		prefs().edit().putBoolean("SettingsShowIntro", false).commit();
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ivy@gmail.example", "com.google"));
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("jack@gmail.example", "com.google"));
		MainActivity main = start();
		// Passing null simulates cancelling the chooser, so nobody is signed in and the client
		// stays disconnected.
		pickGoogleAccount(main, null);
		shadowOf(main.getMainLooper()).idle();
		assertFalse(MainActivity.googleApiClient.isConnected());
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.votr_signin_email).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
		pickGoogleAccount(main, "jack@gmail.example");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The account picked in the chooser, not the first one on the device, is the one signed
		// in.
		assertEquals("Signed in as jack@gmail.example", ShadowToast.getTextOfLatestToast());
		assertEquals(PollListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void googleSignInOpensTheListThatCreatesTheProfileAndSignOutForgetsTheAccount() throws Exception {
		prefs().edit().putBoolean("SettingsShowIntro", false).commit();
		MainActivity main = signInWithGoogle("gina@gmail.example");
		assertEquals("Signed in as gina@gmail.example", ShadowToast.getTextOfLatestToast());
		// Google accounts get accountType 111, email accounts 222.
		assertEquals(111, CurrentUser.getInstance().getAccountType());
		assertTrue(main.isFinishing());
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(PollListActivity.class.getName(), listIntent.getComponent().getClassName());
		// The test waits for push registration here, so it is not still running when the profile
		// is checked below.
		waitFor(() -> !prefs().getString("RegistrationId", "").isEmpty());
		// a first-time user gets a server profile when the list opens
		String byEmail = "userprofilesqlendpoint/v1/get_user_profile_sql_by_email?userEmail=gina@gmail.example";
		// No profile exists on the server before the list opens.
		assertFalse(api("GET", byEmail, null).has("items"));
		PollListActivity list = Robolectric.buildActivity(PollListActivity.class, listIntent).setup().get();
		// Opening the poll list creates the profile asynchronously, so the test polls until it
		// appears.
		waitFor(() -> api("GET", byEmail, null).has("items"));
		JsonObject profile = api("GET", byEmail, null).getAsJsonArray("items").get(0).getAsJsonObject();
		assertEquals(111, profile.get("accountType").getAsInt());
		// A Google profile is stored as already verified, with the first name "gina".
		assertTrue(profile.get("verified").getAsBoolean());
		assertEquals("gina", profile.get("firstName").getAsString());
		// sign out (job 7): the account is forgotten, so the next start shows the sign-in screen again
		waitFor(() -> {
			// The click is repeated because the list ignores the menu until its profile request
			// has answered.
			shadowOf(list).clickMenuItem(R.id.action_signout);
			return list.isFinishing();
		});
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Sign-out disconnects the Google client, so the next start cannot reuse the account.
		assertFalse(MainActivity.googleApiClient.isConnected());
		MainActivity again = start();
		assertEquals(View.VISIBLE, again.findViewById(R.id.sign_in_button).getVisibility());
		assertFalse(again.isFinishing());
		// The new launcher stays on its sign-in screen and neither finishes nor starts another
		// screen.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void emailSignInStoresTokenAndOpensIntro() throws Exception {
		createAccount("ann@mail.example", "Ann", "Lee", true);
		MainActivity main = start();
		submit(main, "ann@mail.example", "secret1");
		assertEquals("Signed in as ann@mail.example", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
		// A successful email sign-in stores a positive token.
		assertTrue(prefs().getLong("CurrentUserSignedInToken", -1) > 0);
		assertEquals(222, CurrentUser.getInstance().getAccountType());
	}

	@Test
	public void emailSignInRefusesBadInputAndBadAccounts() throws Exception {
		MainActivity main = start();
		// field errors, no request
		((EditText) main.findViewById(R.id.votr_signin_email)).setText("not-an-email");
		main.findViewById(R.id.votr_signin_signin).performClick();
		// A malformed email is rejected in the field before any request, so no wait is needed.
		assertEquals(main.getString(R.string.error_email_format), ((EditText) main.findViewById(R.id.votr_signin_email)).getError());
		((EditText) main.findViewById(R.id.votr_signin_email)).setText("ann@mail.example");
		((EditText) main.findViewById(R.id.votr_signin_password)).setText("short");
		main.findViewById(R.id.votr_signin_signin).performClick();
		// A password that is too short is likewise rejected on the field itself.
		assertEquals(main.getString(R.string.error_password_format), ((EditText) main.findViewById(R.id.votr_signin_password)).getError());
		// unknown account
		submit(main, "nobody@mail.example", "secret1");
		assertEquals(main.getString(R.string.error_account_not_found), ShadowToast.getTextOfLatestToast());
		// not verified
		createAccount("ann@mail.example", "Ann", "Lee", false);
		submit(main, "ann@mail.example", "secret1");
		assertEquals(main.getString(R.string.error_account_not_verified), ShadowToast.getTextOfLatestToast());
		// wrong password
		http("GET", "/verify?email=ann@mail.example", null);
		submit(main, "ann@mail.example", "secret2");
		assertEquals(main.getString(R.string.error_incorrect_password), ShadowToast.getTextOfLatestToast());
		// A refused sign-in leaves no token stored.
		assertEquals(-1L, prefs().getLong("CurrentUserSignedInToken", -1));
		// banned: a non-cancelable dialog whose OK closes the app
		http("POST", "/_ah/api/userprofilesqlendpoint/v1/deactivateAccount?email=ann@mail.example", null);
		submit(main, "ann@mail.example", "secret1");
		AlertDialog banned = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(banned);
		assertFalse(shadowOf(banned).isCancelable());
		banned.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// OK on the banned dialog finishes the launcher without opening any other screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void storedTokenSignsInAutomaticallyOnNextStart() throws Exception {
		Intent list = signIn("ann@mail.example");
		// The helper returns the poll list intent from a successful sign-in.
		assertEquals(PollListActivity.class.getName(), list.getComponent().getClassName());
		// next start: a fresh process keeps only the preferences
		java.lang.reflect.Field instance = CurrentUser.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the stored token, the launcher signs in on its own and finishes.
		waitFor(main::isFinishing);
		assertEquals(PollListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The automatic sign-in rebuilds CurrentUser with the stored user's email.
		assertEquals("ann@mail.example", CurrentUser.getInstance().getEmail());
	}
}
