/*
 * Copies a Submission's key, poll key, timestamp, chosen vote, user email, display name, profile
 * image and anonymity flag into a ContentValues keyed by column name, ready for a local table
 * write. Any exception, such as one from a null submission, is printed, reported to Crashlytics
 * and turned into a null return.
 */
package com.zenvirio.model;

import android.content.ContentValues;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.submission.api.model.Submission;

public class VotrSubmissionOrm {

    public static String logTag = "VotrSubmissionORM";

    /**
     * VotrSubmissionToContentValues
     *
     * @param votrSubmission VotrSubmission to convert
     * @return ContentValues  set of pairs
     */
    public static ContentValues votrSubmissionToContentValues(Submission votrSubmission) {

        try {
            // Set ContentValues with data
            ContentValues newSubmissionValues = new ContentValues();
            newSubmissionValues.put("key", votrSubmission.getKey());
            newSubmissionValues.put("poll_key", votrSubmission.getPollKey()); // pollID
            newSubmissionValues.put("timestamp", votrSubmission.getTimestamp());
            newSubmissionValues.put("vote_selected", votrSubmission.getVoteSelected());
            newSubmissionValues.put("user_email", votrSubmission.getUserEmail());
            newSubmissionValues.put("user_display_name", votrSubmission.getUserDisplayName());
            newSubmissionValues.put("profile_img", votrSubmission.getProfileImage());
            newSubmissionValues.put("is_anonymous", votrSubmission.getIsAnon());

            return newSubmissionValues;

        } catch (Exception e) {
            // Because the method returns null instead of rethrowing, the caller must check for
            // null before passing the values to the database.
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::votrSubmissionToContentValues");

            return null;
        }
    }
}
