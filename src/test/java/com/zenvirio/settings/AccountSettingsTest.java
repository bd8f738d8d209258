/*
 * Drives the account tab of CombinedSettingsActivity against the backend test server. Tests sign
 * in, open the activity through account(), which selects the tab at index 1, fill its views and
 * click save or delete. They then poll the server profile through profile() until the change
 * appears. An uploaded picture is checked by decoding the Base64 profileImage back into a Bitmap
 * and reading its width. Server-dependent results are awaited with waitFor because the activity's
 * server calls finish asynchronously.
 */
package com.zenvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.CombinedSettingsActivity;
import com.zenvirio.app.MainActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 116-119: the account tab's picture, description and last-online box, the Google photo, password and deactivation. */
public class AccountSettingsTest extends BackendTestBase {
	static final String ME = "me@example.com";

	/** ME's profile as the server holds it. */
	static JsonObject profile() throws Exception {
		// The profile comes from the first element of the "items" array. If the server has no
		// profile yet, get(0) throws instead of returning null.
		return JsonParser.parseString(http("GET", "/_ah/api/userprofilesqlendpoint/v1/get_user_profile_sql_by_email?userEmail=" + ME, null))
				.getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
	}

	/**
	 * The red bitmap is filled only so it decodes as a real image; later checks read its width.
	 */
	static Bitmap picture(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
	}

	static Bitmap uploaded(JsonObject profile) {
		// The profile image is decoded in two steps: Base64 text to bytes, then bytes to a Bitmap.
		// BitmapFactory returns null if the bytes are not an image.
		byte[] bytes = com.google.api.client.util.Base64.decodeBase64(profile.get("profileImage").getAsString());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	static CombinedSettingsActivity account() {
		CombinedSettingsActivity a = Robolectric.buildActivity(CombinedSettingsActivity.class).setup().get();
		// Tab index 1 is the account tab. The tests look up its views only after this selection.
		a.getActionBar().selectTab(a.getActionBar().getTabAt(1));
		return a;
	}

	static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static void passwords(Activity a, String old, String fresh, String repeat) {
		text(a, R.id.combined_settings_account_old_password, old);
		text(a, R.id.combined_settings_account_new_password, fresh);
		text(a, R.id.combined_settings_account_new_password_repeat, repeat);
	}

	@Test
	public void savePicksUpPictureDescriptionAndLastOnline() throws Exception {
		signIn(ME);
		CombinedSettingsActivity a = account();
		// An email sign-in shows the password-reset section and hides the Google picture section.
		// The Google test checks the reverse.
		assertEquals(View.VISIBLE, a.findViewById(R.id.combined_settings_account_password_reset_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.combined_settings_account_google_profile_picture_layout).getVisibility());
		// an email account sees its picture and taps it to pick a new one
		assertTrue(a.findViewById(R.id.combined_settings_account_profile_image).isShown());
		a.findViewById(R.id.combined_settings_account_profile_image).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked 30x20 bitmap is delivered as the "data" extra of a RESULT_OK reply to the
		// pick intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture(30, 20)));
		// The newline is expected to be stored as a space, giving "hello there".
		text(a, R.id.combined_settings_account_description, "hello\nthere");
		CheckBox lastOnline = a.findViewById(R.id.combined_settings_account_checkbox_show_last_online);
		assertTrue(lastOnline.isChecked());
		lastOnline.setChecked(false);
		a.findViewById(R.id.combined_settings_account_save).performClick();
		assertTrue(a.isFinishing());
		// The last-online choice goes to local prefs as soon as save is clicked, before any server
		// reply.
		assertFalse(SettingsTest.prefs().getBoolean("SettingsShowLastOnline", true));
		waitFor(() -> {
			try {
				// String.valueOf on a JsonElement gives JSON text, so the compared string includes
				// the quotes.
				return profile().has("profileImage") && "\"hello there\"".equals(String.valueOf(profile().get("description")));
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so failures are rethrown unchecked.
				throw new AssertionError(e);
			}
		});
		// A width of 30 shows that the picked bitmap, not some other image, was uploaded.
		assertEquals(30, uploaded(profile()).getWidth());
		// The description with the newline replaced is also mirrored in the in-memory CurrentUser.
		assertEquals("hello there", CurrentUser.getInstance().getDescription());
	}

	@Test
	public void googleAccountResetsToItsGooglePhotoAndSavesIt() throws Exception {
		// With the intro off, Google sign-in goes straight on to start the poll list.
		SettingsTest.prefs().edit().putBoolean("SettingsShowIntro", false).commit();
		Intent listIntent = shadowOf(signInWithGoogle(ME)).getNextStartedActivity();
		Robolectric.buildActivity(PollListActivity.class, listIntent).setup();
		// Opening the account tab waits until the server holds a profile for ME.
		waitFor(() -> api("GET", "userprofilesqlendpoint/v1/get_user_profile_sql_by_email?userEmail=" + ME, null).has("items"));
		CombinedSettingsActivity a = account();
		assertEquals(View.VISIBLE, a.findViewById(R.id.combined_settings_account_google_profile_picture_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.combined_settings_account_password_reset_layout).getVisibility());
		ImageView image = a.findViewById(R.id.combined_settings_account_profile_image);
		a.findViewById(R.id.combined_settings_account_reset_profile_picture_button).performClick();
		// The reset loads the Google photo asynchronously. The wait ends only when the image view
		// holds a 200-wide bitmap.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);
		a.findViewById(R.id.combined_settings_account_save).performClick();
		waitFor(() -> {
			try {
				return profile().has("profileImage");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The saved picture is the 200-wide Google photo.
		assertEquals(200, uploaded(profile()).getWidth());
	}

	@Test
	public void changePasswordUpdatesTheServerAndCloses() throws Exception {
		signIn(ME);
		CombinedSettingsActivity a = account();
		passwords(a, "secret1", "better22", "better22");
		a.findViewById(R.id.combined_settings_account_save).performClick();
		// A progress dialog shows while the password update is pending, and the screen does not
		// close yet.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(a.isFinishing());
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.success_password_updated), ShadowToast.getTextOfLatestToast());
		// Once the server answers, the dialog is dismissed and a success toast is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("better22", profile().get("password").getAsString());
	}

	@Test
	public void passwordRules() throws Exception {
		signIn(ME);
		CombinedSettingsActivity a = account();
		EditText old = a.findViewById(R.id.combined_settings_account_old_password);
		EditText fresh = a.findViewById(R.id.combined_settings_account_new_password);
		EditText repeat = a.findViewById(R.id.combined_settings_account_new_password_repeat);
		View save = a.findViewById(R.id.combined_settings_account_save);
		// too short, no digit, no letter, a space: each field is refused on its own
		String[][] weak = {{"abc1", "longenough1", "longenough1"}, {"secret1", "lettersonly", "lettersonly"},
				{"secret1", "1234567", "1234567"}, {"secret1", "has space1", "has space1"}};
		for (String[] p : weak) {
			passwords(a, p[0], p[1], p[2]);
			save.performClick();
			// Only the first weak set has an old password shorter than 6 characters, so its error
			// lands on the old field. The other three land on the new field.
			EditText bad = p[0].length() < 6 ? old : fresh;
			assertEquals(a.getString(R.string.error_password_format), String.valueOf(bad.getError()));
			assertFalse(a.isFinishing());
		}
		passwords(a, "secret1", "better22", "better33");
		save.performClick();
		// A mismatch flags both new-password fields.
		assertEquals(a.getString(R.string.error_password_mismatch), String.valueOf(fresh.getError()));
		assertEquals(a.getString(R.string.error_password_mismatch), String.valueOf(repeat.getError()));
		assertFalse(a.isFinishing());
		// Refused attempts never reach the server, so the stored password is unchanged.
		assertEquals("secret1", profile().get("password").getAsString());
		// a wrong old password is caught after the server answers; the screen stays
		passwords(a, "wrong11", "better22", "better22");
		// Resetting the toasts lets the wait below see only the toast from this save.
		ShadowToast.reset();
		save.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(a.getString(R.string.error_old_password_error), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// no answer from the server: a generic error
		BackendServer.stop();
		passwords(a, "secret1", "better22", "better22");
		ShadowToast.reset();
		save.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(a.getString(R.string.error_could_not_update_profile), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// all three empty: no password change, the rest is saved and the screen closes
		passwords(a, "", "", "");
		save.performClick();
		// With all password fields empty, the screen closes on click even though the server is
		// still stopped.
		assertTrue(a.isFinishing());
	}

	@Test
	public void deactivateAfterConfirmBansTheNextSignIn() throws Exception {
		signIn(ME);
		CombinedSettingsActivity a = account();
		a.findViewById(R.id.combined_settings_account_delete).performClick();
		// The delete button opens a confirmation dialog, and deactivation starts only after its
		// yes button.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_profile_dialog_yes_button).performClick();
		assertEquals(a.getString(R.string.deactivating_account), ShadowToast.getTextOfLatestToast());
		waitFor(() -> {
			try {
				return !profile().get("active").getAsBoolean();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The settings screen stays open after deactivating.
		assertFalse(a.isFinishing());
		// the next start signs in again with the stored token
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ProgressDialog is an AlertDialog, so the wait skips it and waits for the real ban
		// dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog banned = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.error_banned_user_dialog_title), String.valueOf(shadowOf(banned).getTitle()));
		// No activity is started, so the banned user does not reach the poll list.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
