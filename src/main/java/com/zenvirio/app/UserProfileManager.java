/*
 * Sends profile changes for one user, fixed by email at construction, through UpdateProfileTask
 * and reacts to the results. Each update method builds a new task and passes it an Object array: a
 * numeric code distinct to that method, then the email, then any argument. It registers this
 * object as the listener before starting the task. onUserProfileUpdated logs the returned counts,
 * and onUserProfileLoaded starts a FirstPollNotificationTask when the post total is exactly one.
 * The update methods and callbacks catch their own exceptions instead of passing them to the
 * caller.
 */
package com.zenvirio.app;

import android.graphics.Bitmap;
import android.util.Log;

import com.zenvirio.VotrApplication;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.ProfileCallback;
import com.zenvirio.listeners.ProfileListener;
import com.zenvirio.notification.task.FirstPollNotificationTask;
import com.zenvirio.tasks.UpdateProfileTask;

public class UserProfileManager implements ProfileCallback, ProfileListener {

	/**
	 * Prefixed to log, error and Crashlytics labels. It is public and non-final, so assigning it
	 * elsewhere changes every later label.
	 */
	public static String TAG = "UserProfileOperationsManager";

	private String userEmail = null;

	/**
	 * Holds the most recent first-poll task, and each qualifying load replaces it.
	 */
	private FirstPollNotificationTask profileCacheTask = null;

	public UserProfileManager(String email) {
		// Rejects null and the empty string with IllegalArgumentException, so every instance holds
		// a non-empty email. Whitespace such as " " still passes.
		if (email != null && (!email.equals("")) && (!email.isEmpty())) {
			this.userEmail = email;
		} else {
			throw new IllegalArgumentException(TAG
					+ "User Email cannot be null or empty.");
		}
	}

	/*
	 * Update total # of posts.
	 */
	public void updateTotalPosts() {
		try {

			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			Object[] taskParams = { 111, userEmail };
			// Only this method also sets secondListener; the other update methods register
			// listener alone.
			updateProfileTask.listener = this;
			updateProfileTask.secondListener = this;
			updateProfileTask.execute(taskParams);

		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::UpdateUserTotalPosts");
		}
	}

	/*
	 * Update total # of followings
	 */
	public void updateTotalFollowing(int count) {
		try {

			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			// count is autoboxed to Integer inside the array.
			Object[] taskParams = { 333, userEmail, count };
			updateProfileTask.listener = this;
			updateProfileTask.execute(taskParams);

		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			// incrementTotalFollowing and decrementTotalFollowing report under this same label, so
			// Crashlytics entries from these three methods cannot be told apart by label.
			com.crashlytics.android.Crashlytics.setString("current_action", TAG
					+ "::UpdateUserTotalFollowing");
		}
	}

	/*
	 * Update total # of followers for someone else
	 */
	public void updateOtherUserTotalFollowers(Boolean followed) {
		try {

			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			// followed goes into the array as the boxed Boolean it arrives as, including null.
			Object[] taskParams = { 666, userEmail, followed };
			updateProfileTask.listener = this;
			updateProfileTask.execute(taskParams);

		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG
					+ "::UpdateOtherUserTotalFollowing");
		}
	}

	/*
	 * Add one to total # of followings
	 */
	public void incrementTotalFollowing() {
		try {

			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			Object[] taskParams = { 999, userEmail };
			updateProfileTask.listener = this;
			updateProfileTask.execute(taskParams);

		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG
					+ "::UpdateUserTotalFollowing");
		}
	}

	/*
	 * Take one from total # of followings
	 */
	public void decrementTotalFollowing() {
		try {

			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			Object[] taskParams = { 1000, userEmail };
			updateProfileTask.listener = this;
			updateProfileTask.execute(taskParams);

		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG
					+ "::UpdateUserTotalFollowing");
		}
	}

	/*
	 * Update the user profile photo
	 */
	public void updateProfilePicture(Bitmap bmp) {
		try {

			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			Object[] taskParams = { 777, userEmail, bmp };
			updateProfileTask.listener = this;
			updateProfileTask.execute(taskParams);

		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG
					+ "::UpdateUserProfilePicture");
		}
	}

	/*
	 * Update the user profile description
	 */
	public void updateProfileDescription(String desc) {
		try {

			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			Object[] taskParams = { 888, userEmail, desc };
			updateProfileTask.listener = this;
			updateProfileTask.execute(taskParams);

		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG
					+ "::UpdateUserProfileDescription");
		}
	}

	@Override
	public void onUserProfileUpdated(UserProfile profile) {
		try {
			// A null profile is turned into a NullPointerException so that the catch below reports
			// it to Crashlytics like any other failure.
			if (profile != null) {

				Log.d(TAG, "User profile updated");
				// toString is called on each getter's result, so a null count also throws and is
				// reported through the same catch.
				Log.d(TAG, "Total posts: "
						+ profile.getTotalSubmissions().toString());

				Log.d(TAG,
						"Total votes: " + profile.getTotalVotes().toString());

				Log.d(TAG, "Total followers: "
						+ profile.getTotalFollowers().toString());

				Log.d(TAG, "Total following: "
						+ profile.getTotalFollowing().toString());

			} else {
				throw new NullPointerException(TAG
						+ "::Error occured when updating user profile");
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onUserProfileUpdated");
		}
	}

	@Override
	public void onUserProfileLoaded(UserProfile profile) {

		try {

			if (profile != null) {

				// A total of 1 starts the task, while 0 or 2 do nothing. A null total throws
				// inside the try.
				if (profile.getTotalSubmissions().intValue() == 1) {

					/*
					 * This is the user's first post: run the notification task
					 * for this profile.
					 */
					profileCacheTask = new FirstPollNotificationTask(
							VotrApplication.getContext());
					profileCacheTask.execute(profile);

				}

			}

		} catch (Exception e) {
			// Unlike the other handlers, this one only prints the stack trace and sends nothing to
			// Crashlytics.
			e.printStackTrace();
		}

	}

}
