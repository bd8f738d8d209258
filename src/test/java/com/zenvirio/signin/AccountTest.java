/*
 * Covers account creation with mail verification, password reminders, sign-out from each menu, the
 * intro screens and push registration. It works against the test backend from BackendTestBase,
 * whose sent mail and REST endpoints are read to confirm server-side effects. Each test builds
 * activities with Robolectric and chains them by hand: it takes the intent an activity started and
 * builds the next screen from it. Asynchronous work is awaited with waitFor, while main-looper
 * idling flushes queued UI steps.
 */
package com.zenvirio.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.AskActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CreateAccountActivity;
import com.zenvirio.app.DistrictsActivity;
import com.zenvirio.app.FeedbackActivity;
import com.zenvirio.app.IntroductionActivity;
import com.zenvirio.app.MainActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.server.BackendServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-9: create an account, forgot password, sign out, the intro (with the Google photo), push registration. */
public class AccountTest extends BackendTestBase {

	/**
	 * Same preferences file the app uses for the sign-in token, the settings toggles and the push
	 * registration.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
	}

	/**
	 * Waits until the sign-in form is visible; before that the start checks are still running and
	 * the fields cannot be used.
	 */
	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.votr_signin_layout).getVisibility() == View.VISIBLE);
		return main;
	}

	/**
	 * Only fills the field; any validation happens later, when the matching button is clicked.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void createAccountThenVerifyThenSignIn() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.votr_signin_create).performClick();
		Intent create = shadowOf(main).getNextStartedActivity();
		CreateAccountActivity form = Robolectric.buildActivity(CreateAccountActivity.class, create).setup().get();
		type(form, R.id.create_account_first_name, "Ann");
		type(form, R.id.create_account_last_name, "Lee");
		type(form, R.id.create_account_email, "ann@mail.example");
		type(form, R.id.create_account_password, "secret1");
		// The repeat deliberately differs from the password so that the first create attempt fails
		// locally.
		type(form, R.id.create_account_password_repeat, "secret2");
		form.findViewById(R.id.create_account_create_button).performClick();
		// A mismatch sets the error on the repeat field and keeps the form open, with no account
		// created.
		assertEquals(form.getString(R.string.error_password_mismatch), ((EditText) form.findViewById(R.id.create_account_password_repeat)).getError());
		assertFalse(form.isFinishing());
		type(form, R.id.create_account_password_repeat, "secret1");
		form.findViewById(R.id.create_account_create_button).performClick();
		// On success the form finishes itself once the server has answered.
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.success_account_created), ShadowToast.getTextOfLatestToast());
		String stored = http("GET", "/_ah/api/userprofilesqlendpoint/v1/get_user_profile_sql_by_email?userEmail=ann@mail.example", null);
		// New email accounts are stored unverified with accountType 222; the Google path stores
		// 111.
		assertTrue(stored, stored.contains("\"verified\":false") && stored.contains("\"accountType\":222"));

		// back on the sign-in screen: refused until the link in the server's mail is opened
		((EditText) main.findViewById(R.id.votr_signin_email)).setText("ann@mail.example");
		((EditText) main.findViewById(R.id.votr_signin_password)).setText("secret1");
		ShadowToast.reset();
		main.findViewById(R.id.votr_signin_signin).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.error_account_not_verified), ShadowToast.getTextOfLatestToast());
		// The first captured mail is the verification mail. The regex keeps the first http token
		// of its body, the link itself.
		String link = BackendServer.mails().get(0).get("body").replaceAll(".*(http\\S+).*", "$1");
		// The server base from the zenvirio.server property is cut off because http() takes a
		// path.
		http("GET", link.substring(System.getProperty("zenvirio.server").length()), null);
		main.findViewById(R.id.votr_signin_signin).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Once verified, the same credentials sign in and lead to the intro.
		assertEquals(IntroductionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordSendsReminderOrSaysItCouldNot() throws Exception {
		// The final true creates the account already verified, so sign-in and reminders accept it.
		createAccount("ann@mail.example", "Ann", "Lee", true);
		MainActivity main = start();
		((EditText) main.findViewById(R.id.votr_signin_email)).setText("ann@mail.example");
		main.findViewById(R.id.votr_signin_forgot).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.success_password_reminder_sent), ShadowToast.getTextOfLatestToast());
		// The newest mail is checked so that mail sent during account setup does not count.
		assertEquals("ann@mail.example", BackendServer.mails().get(BackendServer.mails().size() - 1).get("to"));

		((EditText) main.findViewById(R.id.votr_signin_email)).setText("nobody@mail.example");
		ShadowToast.reset();
		main.findViewById(R.id.votr_signin_forgot).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// An address with no account gets the error toast and no reminder.
		assertEquals(main.getString(R.string.error_could_not_send_password_reminder), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordTappedTwiceSendsOneReminderAndClosesItsDialog() throws Exception {
		createAccount("ann@mail.example", "Ann", "Lee", true);
		MainActivity main = start();
		// Counting mails before the taps lets the test prove that the double tap sends exactly one
		// reminder.
		int mails = BackendServer.mails().size();
		((EditText) main.findViewById(R.id.votr_signin_email)).setText("ann@mail.example");
		main.findViewById(R.id.votr_signin_forgot).performClick();
		main.findViewById(R.id.votr_signin_forgot).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// No dialog may remain open after the answer, including any raised by the second tap.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(mails + 1, BackendServer.mails().size());
	}

	@Test
	public void signOutFromScreenMenusClearsTokenAndOpensSignIn() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(PollListActivity.class, AskActivity.class, FeedbackActivity.class,
				CombinedProfileViewActivity.class, DistrictsActivity.class)) {
			// A fresh sign-in on each pass gives every screen a positive stored token to clear.
			Intent list = signIn("ann@mail.example");
			assertTrue(prefs().getLong("CurrentUserSignedInToken", -1) > 0);
			// Only the poll list takes the sign-in intent; the other screens are given just the
			// signed-in email as the UserEmail extra.
			Activity activity = Robolectric.buildActivity(screen, screen == PollListActivity.class ? list
					: new Intent().putExtra("UserEmail", "ann@mail.example")).setup().get();
			// the poll list ignores its menu until its profile request has answered: tap until it acts
			waitFor(() -> {
				shadowOf(activity).clickMenuItem(R.id.action_signout);
				return activity.isFinishing();
			});
			// Sign-out writes -1 as the token, which differs from the lookup default of 0 and so
			// proves the key was written. The screen name labels any failure.
			assertEquals(screen.getName(), -1L, prefs().getLong("CurrentUserSignedInToken", 0));
			assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void introPagesThenDontShowAgain() throws Exception {
		// The account is created verified so that the sign-in below goes straight through to the
		// intro.
		createAccount("ann@mail.example", "Ann", "Lee", true);
		MainActivity main = start();
		((EditText) main.findViewById(R.id.votr_signin_email)).setText("ann@mail.example");
		((EditText) main.findViewById(R.id.votr_signin_password)).setText("secret1");
		main.findViewById(R.id.votr_signin_signin).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent introIntent = shadowOf(main).getNextStartedActivity();
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, introIntent).setup().get();
		assertEquals("Ann Lee", ((TextView) intro.findViewById(R.id.intro_1_user_name)).getText().toString());

		// a new photo from the picker is saved and uploaded to the profile
		String profile = "/_ah/api/userprofilesqlendpoint/v1/get_user_profile_sql_by_email?userEmail=ann@mail.example";
		// A new account has no profileImage field until a photo is uploaded.
		assertFalse(http("GET", profile, null).contains("profileImage"));
		intro.findViewById(R.id.intro_1_profile_image).performClick();
		// The picker's answer carries a 150-pixel bitmap in the "data" extra, which the intro then
		// saves and uploads.
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		waitFor(() -> {
			try {
				// http throws a checked exception that the lambda cannot declare, so it is
				// rethrown as an AssertionError to fail the test.
				return http("GET", profile, null).contains("profileImage");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		intro.findViewById(R.id.intro_1_next_btn).performClick();
		// Idling the main looper lets the page change run before the next page's button is used.
		shadowOf(intro.getMainLooper()).idle();
		intro.findViewById(R.id.intro_2_next_btn).performClick();
		shadowOf(intro.getMainLooper()).idle();
		((CheckBox) intro.findViewById(R.id.intro_3_dont_show_again)).setChecked(true);
		intro.findViewById(R.id.intro_3_finish_btn).performClick();
		assertTrue(intro.isFinishing());
		// Checking "don't show again" stores false under SettingsShowIntro as the intro finishes.
		assertFalse(prefs().getBoolean("SettingsShowIntro", true));

		// the sign-in screen then opens the poll list
		shadowOf(main).receiveResult(introIntent, Activity.RESULT_OK, null);
		// The sign-in screen reacts to the intro's OK result by opening the poll list.
		assertEquals(PollListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void introShowsAndKeepsTheGooglePhoto() throws Exception {
		MainActivity main = signInWithGoogle("gina@gmail.example");
		Intent introIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(IntroductionActivity.class.getName(), introIntent.getComponent().getClassName());
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, introIntent).setup().get();
		// The Google account is shown as just "gina".
		assertEquals("gina", ((TextView) intro.findViewById(R.id.intro_1_user_name)).getText().toString());
		// the Google photo is downloaded at 200 pixels, shown and saved as the profile picture
		ImageView photo = intro.findViewById(R.id.intro_1_profile_image);
		// Waits for the downloaded photo, which must arrive as a 200-pixel-wide bitmap, not the
		// placeholder.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200);
		assertTrue(CommonUtils.doesProfileImageExist(intro));
		// The progress indicator is hidden once the photo is in place.
		assertEquals(View.GONE, intro.findViewById(R.id.intro_1_profile_image_progress).getVisibility());
	}

	@Test
	public void signInRegistersDeviceForPush() throws Exception {
		signIn("ann@mail.example");
		// Registration finishes asynchronously after sign-in, so the test waits for a non-empty
		// id.
		waitFor(() -> !prefs().getString("RegistrationId", "").isEmpty());
		String id = prefs().getString("RegistrationId", "");
		// RegisteredVersion records the app version that the stored id belongs to.
		assertTrue(prefs().getInt("RegisteredVersion", -1) > 0);
		String devices = http("GET", "/_ah/api/deviceinfoendpoint/v1/list_user_devices?userEmail=ann@mail.example", null);
		// The server's device list for the user must contain the same id.
		assertTrue(devices, devices.contains(id));
		// the next sign-in keeps the id that prefs hold for this version
		signIn("ann@mail.example");
		// Running all queued main-looper work makes sure any re-registration would already have
		// replaced the id.
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
		assertEquals(id, prefs().getString("RegistrationId", ""));
	}
}
