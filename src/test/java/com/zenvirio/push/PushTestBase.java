package com.zenvirio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenvirio.BackendTestBase;
import com.zenvirio.GCMIntentService;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.MainActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.model.NotificationModel;
import com.zenvirio.model.VotrCacheHelper;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Delivers pushes as the system does (c2dm broadcast to the manifest receiver, then the service it starts). */
abstract class PushTestBase extends BackendTestBase {

	static final String ME = "me@example.com";

	@Before
	@After
	public void resetFlags() {
		VotrApplication.pollListOpen = false;
		VotrApplication.notificationsOpen = false;
		AppConstants.versionCode = 150;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sends intent to the manifest's GCMBroadcastReceiver and runs the GCMIntentService that it starts. */
	static void broadcast(Intent intent) {
		app().sendBroadcast(intent.addCategory(app().getPackageName()));
		runStartedService();
	}

	static void runStartedService() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertNotNull("the receiver starts the service", started);
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	/** A push message as GCM delivers it; returns the notification posted under id, tagged with its type where it has one (null if none). */
	static Notification receive(String type, String message, String load, int id) {
		broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notificationType", type)
				.putExtra("message", message).putExtra("messageLoad", load));
		Notification tagged = shadowOf(nm()).getNotification(type, id);
		return tagged != null ? tagged : shadowOf(nm()).getNotification(id);
	}

	static Notification receive(String type, String message, String load) {
		return receive(type, message, load, Long.valueOf(load).intValue());
	}

	static NotificationManager nm() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static String title(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** What tapping the notification starts. */
	static Intent tap(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	static List<NotificationModel> cached(String... types) {
		return new VotrCacheHelper(app()).getNotificationsByTypes(types);
	}

	/**
	 * Taps n with the app closed: the sign-in screen opens from the tap, the user signs in with email, the poll list
	 * starts with the notification's extras; returns what the poll list then opens.
	 */
	static Intent tapThroughSignIn(Notification n, String email) throws IOException {
		Intent tap = tap(n);
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		try {
			createAccount(email, "Test", "User", true);
		} catch (IOException exists) {
			// already on the server
		}
		app().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE).edit().putBoolean("SettingsShowIntro", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		// a user still signed in is signed in again on start; tapping too would open a second poll list
		if (!main.isFinishing()) {
			((EditText) main.findViewById(R.id.votr_signin_email)).setText(email);
			((EditText) main.findViewById(R.id.votr_signin_password)).setText("secret1");
			main.findViewById(R.id.votr_signin_signin).performClick();
		}
		waitFor(main::isFinishing);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(PollListActivity.class.getName(), list.getComponent().getClassName());
		PollListActivity pollList = Robolectric.buildActivity(PollListActivity.class, list).setup().get();
		return shadowOf(pollList).getNextStartedActivity();
	}
}
