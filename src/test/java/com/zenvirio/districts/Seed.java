package com.zenvirio.districts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zenvirio.BackendTestBase;
import com.zenvirio.model.CurrentUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.robolectric.fakes.BaseCursor;

/** Seeds the backend replacement over HTTP and signs a user in as MainActivity.signInWithAccount does. */
final class Seed {

	/** POSTs a JSON body to an Endpoints operation ("api/op?query") and returns the answer (null for 204). */
	static JsonObject post(String op, String json) {
		String[] p = op.split("/", 2);
		return BackendTestBase.api("POST", p[0] + "/v1/" + p[1], json);
	}

	/** An account with a device (registration id "reg-" + email) so that pushes to it reach the outbox. */
	static void user(String email, String name) {
		post("userprofilesqlendpoint/userprofilesql", "{\"email\":\"" + email + "\",\"userName\":\"" + name
				+ "\",\"firstName\":\"" + name + "\",\"lastName\":\"Test\",\"password\":\"pw\",\"verified\":true}");
		post("deviceinfoendpoint/deviceinfo", "{\"deviceOwner\":\"" + email + "\",\"deviceRegistrationID\":\"reg-" + email + "\"}");
	}

	static void signIn(String email, String name) {
		user(email, name);
		login(email, name);
	}

	/** Signs in an existing account as MainActivity.signInWithAccount sets the current user. */
	static void login(String email, String name) {
		CurrentUser u = BackendTestBase.signInAs(email, name);
		u.setPassword("pw");
		u.setFirstName(name);
		u.setLastName("Test");
	}

	/** A user-made district owned by email; returns its key. */
	static long district(String email, String name, boolean priv) {
		return post("districtendpoint/district", "{\"name\":\"" + name + "\",\"description\":\"about " + name
				+ "\",\"creatorEmail\":\"" + email + "\",\"private\":" + priv + "}").get("key").getAsLong();
	}

	/** A text poll by email in the district (counted on the district as the app does); returns its key. */
	static long poll(String email, long district, String question) {
		long key = post("polldataendpoint/polldata", "{\"userEmail\":\"" + email + "\",\"userNickname\":\"" + email + "\",\"question\":\""
				+ question + "\",\"pollType\":200,\"category\":\"General\",\"districtKey\":\"" + district
				+ "\",\"privatePublish\":true,\"textOptionOne\":\"Yes\",\"textOptionTwo\":\"No\"}").get("key").getAsLong();
		post("districtendpoint/increment_district_poll_count?districtKeys=" + district, "{}");
		return key;
	}

	/** A JPEG in the gallery: its content Uri answers the MediaStore path query (with the file path, or none as a cloud picker) and opens the file. */
	static Uri galleryPicture(Context context, boolean withFilePath) {
		try {
			File file = new File(context.getCacheDir(), "gallery.jpg");
			Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.BLUE);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Uri uri = Uri.parse("content://gallery.test/images/1");
			shadowOf(context.getContentResolver()).setCursor(uri, new BaseCursor() {
				@Override
				public boolean moveToFirst() {
					return true;
				}

				@Override
				public int getColumnIndex(String column) {
					return 0;
				}

				@Override
				public String getString(int column) {
					return withFilePath ? file.getPath() : null;
				}

				@Override
				public void close() {
				}
			});
			shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return new FileInputStream(file);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			return uri;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
