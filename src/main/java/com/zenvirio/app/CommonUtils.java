package com.zenvirio.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import com.zenvirio.model.CurrentUser;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.submission.api.model.Submission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Static helpers shared by the screens: text checks, bitmap encoding, scaling and saving, the
 * stored profile picture, and result percentages.
 */
public class CommonUtils {

	private static final String TAG = "CommonUtils";

	/** File (in the app's private files) that holds the current user's profile picture. */
	private static final String PROFILE_IMAGE_FILE = "profile_image.png";

	/** Authority of model.SavedBitmapProvider, which serves files from the cache directory. */
	private static final String PROVIDER_AUTHORITY = "com.zenvirio.provider";

	/** Built-in districts have keys 1..17; user-made districts get keys above 25. */
	private static final long LAST_RESERVED_DISTRICT_KEY = 25L;

	private static final int JPEG_QUALITY = 90;

	private CommonUtils() {}

	/** True when the text is null, empty or only white space. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** True when the text holds only letters, with spaces, hyphens or apostrophes between them. */
	public static boolean isAlphabetic(String text) {
		if (isBlank(text)) return false;
		boolean hasLetter = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetter(c)) hasLetter = true;
			else if (c != ' ' && c != '-' && c != '\'') return false;
		}
		return hasLetter;
	}

	public static boolean isValidEmail(String email) {
		return !isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** At least 6 characters without white space, with at least one letter and one digit. */
	public static boolean isStrongPassword(String password) {
		if (password == null || password.length() < 6) return false;
		boolean hasLetter = false, hasDigit = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (Character.isWhitespace(c)) return false;
			if (Character.isLetter(c)) hasLetter = true;
			if (Character.isDigit(c)) hasDigit = true;
		}
		return hasLetter && hasDigit;
	}

	/** A user-made district: its key is above the range reserved for the built-in ones. */
	public static boolean isAboveTwentyFive(Long districtKey) {
		return districtKey != null && districtKey.longValue() > LAST_RESERVED_DISTRICT_KEY;
	}

	/** A follow needs both emails, and nobody follows themselves. */
	public static boolean isRelationshipValid(Relationship relationship) {
		return relationship != null && !isBlank(relationship.getFollowerEmail())
				&& !isBlank(relationship.getFollowedEmail())
				&& !relationship.getFollowerEmail().trim().equalsIgnoreCase(relationship.getFollowedEmail().trim());
	}

	/** True when one of the submissions was made by the signed-in user. */
	public static boolean hasUserVoted(List<Submission> submissions) {
		if (submissions == null) return false;
		String email = CurrentUser.getInstance().getEmail();
		for (Submission submission : submissions) {
			if (submission != null && email != null && email.equalsIgnoreCase(submission.getUserEmail())) return true;
		}
		return false;
	}

	/**
	 * Floored percentages can add up to less than 100; the shortfall goes to the largest value
	 * (the first one on a tie). Returns a new array, or null when there is nothing to adjust.
	 */
	public static int[] applyBonusToMax(int[] percentages) {
		if (percentages == null || percentages.length == 0) return null;
		int sum = 0, max = 0;
		for (int i = 0; i < percentages.length; i++) {
			sum += percentages[i];
			if (percentages[i] > percentages[max]) max = i;
		}
		if (sum == 0 || sum >= 100) return null;
		int[] adjusted = percentages.clone();
		adjusted[max] += 100 - sum;
		return adjusted;
	}

	public static Bitmap bitmapFromBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) return null;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** JPEG bytes of the bitmap (the form the uploads and the profile fields use), or null. */
	public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}

	/** Decodes the picture behind the Uri so that its longer side is at most maxSide pixels. */
	public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxSide) throws FileNotFoundException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(context, uri, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(context, uri, options);
		if (bitmap == null) return null;
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= maxSide) return bitmap;
		float scale = (float) maxSide / longSide;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			close(in);
		}
	}

	public static Bitmap loadBitmapFromFile(File file) {
		if (file == null || !file.exists()) return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Size in bytes of the file at the path; 0 when there is none. */
	public static long getFileSize(String path) {
		return isBlank(path) ? 0 : new File(path).length();
	}

	/** True when the file at the path decodes as a picture with a size. */
	public static boolean isValidImage(String path) {
		if (isBlank(path) || !new File(path).isFile()) return false;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		return bounds.outWidth > 0 && bounds.outHeight > 0;
	}

	/** As isValidImage(path); a picked picture whose provider gives no file path is decoded from its Uri. */
	public static boolean isValidImage(Context context, Uri uri, String path) {
		if (path != null) return isValidImage(path);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try {
			decode(context, uri, bounds);
		} catch (FileNotFoundException e) {
			return false;
		}
		return bounds.outWidth > 0 && bounds.outHeight > 0;
	}

	/** Saves the bitmap for a share intent and returns its file Uri (null on failure). */
	public static Uri saveBitmapAsFileUri(Context context, Bitmap bitmap) {
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File file = writeJpeg(new File(dir, "share_" + System.currentTimeMillis() + ".jpg"), bitmap);
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Saves the bitmap in the cache directory and returns the content URL under which
	 * SavedBitmapProvider serves it (null on failure).
	 */
	public static String saveBitmapAsContentUrl(Context context, Bitmap bitmap) {
		String name = "snapshot_" + System.currentTimeMillis() + ".jpg";
		File file = writeJpeg(new File(context.getCacheDir(), name), bitmap);
		return file == null ? null : "content://" + PROVIDER_AUTHORITY + "/" + name;
	}

	/** Centres the bitmap on a white square, the shape a photo share expects. */
	public static Bitmap composeInstagramShareImage(Context context, Bitmap bitmap) {
		if (bitmap == null) return null;
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(square);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, null);
		return square;
	}

	public static boolean saveProfileImage(Context context, Bitmap bitmap) {
		if (context == null || bitmap == null) return false;
		OutputStream out = null;
		try {
			out = context.openFileOutput(PROFILE_IMAGE_FILE, Context.MODE_PRIVATE);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "saveProfileImage", e);
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean doesProfileImageExist(Context context) {
		return context != null && context.getFileStreamPath(PROFILE_IMAGE_FILE).isFile();
	}

	/** The stored profile picture, or null when none is saved. */
	public static Bitmap getProfileImage(Context context) {
		return doesProfileImageExist(context)
				? BitmapFactory.decodeFile(context.getFileStreamPath(PROFILE_IMAGE_FILE).getAbsolutePath()) : null;
	}

	private static File writeJpeg(File file, Bitmap bitmap) {
		if (bitmap == null) return null;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out) ? file : null;
		} catch (IOException e) {
			Log.e(TAG, "writeJpeg " + file, e);
			return null;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException ignored) {
		}
	}
}
