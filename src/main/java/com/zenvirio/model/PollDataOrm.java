/*
 * Converts a Poll to and from a row of a local table. pollToContentValues copies each getter into
 * a ContentValues keyed by column name. cursorToPoll reads the same column names back from the
 * cursor's current row into a new Poll. The two methods must agree on every column name and how it
 * is read, so adding a field means changing both. Each method catches any exception, prints it,
 * reports it to Crashlytics with a current_action tag, and returns null, so callers must check the
 * result before using it.
 */
package com.zenvirio.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.recruits.model.Poll;

public class PollDataOrm {

    public static String logTag ="PollDataORM";

    /**
     * A null poll makes the first getter throw, and the outer catch turns that into a null return
     * rather than a crash.
     */
    public static ContentValues pollToContentValues (Poll poll)
    {
        try {
            // Set ContentValues with data
            ContentValues newPollValues = new ContentValues();
            // Each key is a column name that cursorToPoll looks up again by the same spelling, so
            // renaming one here without renaming it there breaks the round trip.
            newPollValues.put("key", poll.getKey());
            newPollValues.put("question", poll.getQuestion());
            newPollValues.put("timestamp", poll.getTimestamp());
            newPollValues.put("last_vote_timestamp", poll.getLastVoteTimestamp());
            newPollValues.put("total_votes", poll.getTotalVotes());
            newPollValues.put("category", poll.getCategory());
            newPollValues.put("user_id", poll.getUserId());
            newPollValues.put("user_email", poll.getUserEmail());
            newPollValues.put("user_nickname", poll.getUserNickname());

            // The name columns get their own try so a failure on either name still produces a row.
            // Both names are overwritten with empty strings, even if the first name had already
            // been put.
            try {
                newPollValues.put("user_first_name", poll.getUserFirstName());
                newPollValues.put("user_last_name", poll.getUserLastName());
            } catch (Exception e) {
                // fall back to empty names
                newPollValues.put("user_first_name", "");
                newPollValues.put("user_last_name", "");
            }

            newPollValues.put("text_option_1", poll.getTextOptionOne());
            newPollValues.put("text_option_2", poll.getTextOptionTwo());
            newPollValues.put("text_option_3", poll.getTextOptionThree());
            newPollValues.put("pic_option_1_uuid", poll.getPicOptionOneUUID());
            newPollValues.put("pic_option_2_uuid", poll.getPictOptionTwoUUID());
            newPollValues.put("pic_option_3_uuid", poll.getPicOptionThreeUUID());
            newPollValues.put("reg_id", poll.getRegistrationId());
            newPollValues.put("poll_type", poll.getPollType());
            newPollValues.put("option_1_tally", poll.getOptionOneTally());
            newPollValues.put("option_2_tally", poll.getOptionTwoTally());
            newPollValues.put("option_3_tally", poll.getOptionThreeTally());
            newPollValues.put("vote_limit", poll.getPollVoteLimit());
            newPollValues.put("profile_img", poll.getProfileImage());
            newPollValues.put("is_active", poll.getIsActive());
            // If reading the anonymous flag throws, the column falls back to integer 0, which
            // cursorToPoll later reads back as false.
            try {
                newPollValues.put("is_anonymous", poll.getAnonymous());
            } catch (Exception e) {
                newPollValues.put("is_anonymous", 0);
            }
            // The five district keys go into separate numbered columns and are read back as longs.
            newPollValues.put("district_one_key", poll.getDistrictKey());
            newPollValues.put("district_two_key", poll.getDistrictKey2());
            newPollValues.put("district_three_key", poll.getDistrictKey3());
            newPollValues.put("district_four_key", poll.getDistrictKey4());
            newPollValues.put("district_five_key", poll.getDistrictKey5());

            newPollValues.put("focus_picture_uuid", poll.getFocusPictureUUID());

            return newPollValues;

        } catch (Exception e) {
            e.printStackTrace();
            // Crashlytics receives the exception itself plus a current_action string made of
            // logTag and the method name, which places the failure.
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::pollToContentValues");
            return null;
        }
    }


    /**
     * Reads only the row the cursor currently points at, so the caller must move the cursor onto a
     * row before calling. Each value is found by looking up its column index by name, using the
     * keys pollToContentValues writes.
     */
    public static Poll cursorToPoll (Cursor cursor)
    {
        try {
            // prep poll
            Poll poll;
            poll = new Poll();

            // Sets values
            poll.setKey(cursor.getLong(cursor.getColumnIndex("key")));
            poll.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            poll.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            poll.setLastVoteTimestamp(cursor.getLong(cursor.getColumnIndex("last_vote_timestamp")));
            poll.setTotalVotes(cursor.getInt(cursor.getColumnIndex("total_votes")));
            poll.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            poll.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
            poll.setUserEmail(cursor.getString(cursor.getColumnIndex("user_email")));
            poll.setUserNickname(cursor.getString(cursor.getColumnIndex("user_nickname")));
            // Same fallback as on the write side: a failure reading either name column leaves both
            // names as empty strings instead of dropping the poll.
            try {
                poll.setUserFirstName(cursor.getString(cursor.getColumnIndex("user_first_name")));
                poll.setUserLastName(cursor.getString(cursor.getColumnIndex("user_last_name")));
            } catch (Exception e) {
                // fall back to empty names
                poll.setUserFirstName("");
                poll.setUserLastName("");
            }
            poll.setTextOptionOne(cursor.getString(cursor.getColumnIndex("text_option_1")));
            poll.setTextOptionTwo(cursor.getString(cursor.getColumnIndex("text_option_2")));
            poll.setTextOptionThree(cursor.getString(cursor.getColumnIndex("text_option_3")));
            poll.setPicOptionOneUUID(cursor.getString(cursor.getColumnIndex("pic_option_1_uuid")));
            poll.setPictOptionTwoUUID(cursor.getString(cursor.getColumnIndex("pic_option_2_uuid")));
            poll.setPicOptionThreeUUID(cursor.getString(cursor.getColumnIndex("pic_option_3_uuid")));
            poll.setRegistrationId(cursor.getString(cursor.getColumnIndex("reg_id")));
            poll.setPollType(cursor.getInt(cursor.getColumnIndex("poll_type")));
            poll.setOptionOneTally(cursor.getInt(cursor.getColumnIndex("option_1_tally")));
            poll.setOptionTwoTally(cursor.getInt(cursor.getColumnIndex("option_2_tally")));
            poll.setOptionThreeTally(cursor.getInt(cursor.getColumnIndex("option_3_tally")));
            poll.setPollVoteLimit(cursor.getInt(cursor.getColumnIndex("vote_limit")));
            poll.setProfileImage(cursor.getString(cursor.getColumnIndex("profile_img")));
            // Booleans are kept as integers, so any nonzero value, for example 1, becomes true and
            // 0 becomes false.
            poll.setIsActive(cursor.getInt(cursor.getColumnIndex("is_active")) != 0);
            try {
                // A failure reading the anonymous flag defaults it to false, matching the 0 that
                // the write side stores in the same situation.
                poll.setAnonymous(cursor.getInt(cursor.getColumnIndex("is_anonymous")) != 0);
            } catch (Exception e) {
                poll.setAnonymous(false);
            }
            poll.setDistrictKey(cursor.getLong(cursor.getColumnIndex("district_one_key")));
            poll.setDistrictKey2(cursor.getLong(cursor.getColumnIndex("district_two_key")));
            poll.setDistrictKey3(cursor.getLong(cursor.getColumnIndex("district_three_key")));
            poll.setDistrictKey4(cursor.getLong(cursor.getColumnIndex("district_four_key")));
            poll.setDistrictKey5(cursor.getLong(cursor.getColumnIndex("district_five_key")));
            poll.setFocusPictureUUID(cursor.getString(cursor.getColumnIndex("focus_picture_uuid")));

            return poll;

        } catch (Exception e) {
            // Any failure outside the two inner tries discards the partly filled poll, and the
            // method returns null.
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::pollToContentValues");
            return null;
        }

    }





}
