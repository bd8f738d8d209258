package com.zenvirio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.api.SignInResolutionActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.server.BackendServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend replacement on an ephemeral port and points the app at it through zenvirio.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

	@Before
	public void startBackend() throws Exception {
		// the app keeps its signed-in user in a process-wide singleton: each test starts signed out
		java.lang.reflect.Field instance = com.zenvirio.model.CurrentUser.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		System.setProperty("zenvirio.server", "http://127.0.0.1:" + BackendServer.start(0));
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
		System.clearProperty("zenvirio.server");
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on their own threads), or fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends method path (from the server root) with an optional JSON body to the backend replacement; returns the reply body. */
	public static String http(String method, String path, String json) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zenvirio.server") + path).openConnection();
		c.setRequestMethod(method);
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		if (c.getResponseCode() >= 400) throw new IOException(method + " " + path + ": " + c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Sends an Endpoints call (path after /_ah/api/, e.g. "polldataendpoint/v1/polldata") with an optional JSON body; returns the answer (null when empty). */
	public static JsonObject api(String method, String path, String json) {
		try {
			String out = http(method, "/_ah/api/" + path, json);
			return out.isEmpty() ? null : JsonParser.parseString(out).getAsJsonObject();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs email in as MainActivity.signInWithAccount sets the current user (an email account); returns that user. */
	public static CurrentUser signInAs(String email, String displayName) {
		CurrentUser u = CurrentUser.getInstance();
		u.setSignedInToken(System.currentTimeMillis());
		u.setAccountType(222);
		u.setEmail(email);
		u.setDisplayName(displayName);
		return u;
	}

	/**
	 * Signs in with MainActivity's Google button as a user whose device holds the Google account email: picks it
	 * in the account chooser and waits until the sign-in screen starts the next one. Returns the sign-in screen.
	 */
	public static com.zenvirio.app.MainActivity signInWithGoogle(String email) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
		com.zenvirio.app.MainActivity main = Robolectric.buildActivity(com.zenvirio.app.MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.sign_in_button).getVisibility() == View.VISIBLE);
		pickGoogleAccount(main, email);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return main;
	}

	/** Taps the Google button and answers the system account chooser of the resolution screen: picks the named account, or cancels when it is null. */
	public static void pickGoogleAccount(Activity main, String email) {
		main.findViewById(R.id.sign_in_button).performClick();
		Intent resolution = shadowOf(main).getNextStartedActivity();
		SignInResolutionActivity screen = Robolectric.buildActivity(SignInResolutionActivity.class, resolution).setup().get();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(chooser, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				email == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
		assertTrue(screen.isFinishing());
		shadowOf(main).receiveResult(resolution, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** A provider that only answers queries: subclasses give query (and getType where it matters). */
	public abstract static class QueryOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The gallery's media provider as the picker result is resolved: content://media/external/images/media/NAME is NAME.png in the cache dir;
	 * a NAME that starts with "cloud" has no file path, as a cloud picker gives none.
	 */
	public static class Gallery extends QueryOnlyProvider {
		public static File file(Uri uri) {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment() + ".png");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {uri.getLastPathSegment().startsWith("cloud") ? null : file(uri).getPath()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}
	}

	/** Stores an email account (type 222, password "secret1") on the server as CreateAccountActivity does; verified opens the server's link. */
	public static void createAccount(String email, String firstName, String lastName, boolean verified) throws IOException {
		http("POST", "/_ah/api/userprofilesqlendpoint/v1/userprofilesql", "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"firstName\":\""
				+ firstName + "\",\"lastName\":\"" + lastName + "\",\"userName\":\"" + firstName + " " + lastName
				+ "\",\"accountType\":222,\"active\":true,\"verified\":false}");
		if (verified) http("GET", "/verify?email=" + URLEncoder.encode(email, StandardCharsets.UTF_8), null);
	}

	/**
	 * Signs email in as a user would: creates and verifies the account on the server (unless it exists), turns the
	 * intro off, then fills and taps MainActivity's email form. Returns the Intent of the poll list it starts.
	 */
	public static Intent signIn(String email) throws IOException {
		try {
			createAccount(email, "Test", "User", true);
		} catch (IOException exists) {
			// the account is already on the server
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE).edit()
				.putBoolean("SettingsShowIntro", false).commit();
		com.zenvirio.app.MainActivity main = Robolectric.buildActivity(com.zenvirio.app.MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.votr_signin_layout).getVisibility() == View.VISIBLE);
		((EditText) main.findViewById(R.id.votr_signin_email)).setText(email);
		((EditText) main.findViewById(R.id.votr_signin_password)).setText("secret1");
		main.findViewById(R.id.votr_signin_signin).performClick();
		waitFor(main::isFinishing);
		return shadowOf(main).getNextStartedActivity();
	}
}
