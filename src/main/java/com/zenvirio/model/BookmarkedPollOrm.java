/*
 * Maps BookmarkedPoll objects to and from database rows using fixed column names. toContentValues
 * writes six columns, and fromCursor reads those six plus "id" from the cursor's current row.
 * Either method logs any exception to Crashlytics and returns null, so callers must check for
 * null.
 */
package com.zenvirio.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;

public class BookmarkedPollOrm {
	public static ContentValues toContentValues(BookmarkedPoll readPoll) {
		// Stays null if an exception is thrown, and is reset to null in the catch block, so a
		// partly filled ContentValues is never returned.
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			// The getters return boxed values, so a field that was never set is stored as a null
			// column value.
			cv.put("poll_key", readPoll.getPollKey());
			cv.put("poster_display_name", readPoll.getPosterDisplayName());
			cv.put("posted_timestamp", readPoll.getPostedTimestamp());
			cv.put("bookmarked_timestamp", readPoll.getBookmarkedTimestamp());
			cv.put("poll_question", readPoll.getPollQuestion());
			cv.put("poster_email", readPoll.getPosterEmail());
    	} catch (Exception e) {
    		e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "BookmarkedPollORM::bookmarkedPollToContentValues" );
            cv = null;
    	}				
		
		return cv;
	}
	
	/**
	 * Given a cursor/row, get the stored data into the BookmarkedPoll model
	 * 
	 * @param cur
	 * @return BookmarkedPoll
	 */
	public static BookmarkedPoll fromCursor(Cursor cur) {
		BookmarkedPoll readPoll = null;
		try {
			readPoll = new BookmarkedPoll();
			// Reads the cursor's current row; the caller must have moved the cursor to a valid row
			// first. getColumnIndex returns -1 for a column name that is not in the cursor.
			readPoll.setId(cur.getInt(cur.getColumnIndex("id")));
			readPoll.setPollKey(cur.getLong(cur.getColumnIndex("poll_key")));
			readPoll.setPosterDisplayName(cur.getString(cur.getColumnIndex("poster_display_name")));
			readPoll.setPosterEmail(cur.getString(cur.getColumnIndex("poster_email")));
			readPoll.setPollQuestion(cur.getString(cur.getColumnIndex("poll_question")));
			readPoll.setPostedTimestamp(cur.getLong(cur.getColumnIndex("posted_timestamp")));
			readPoll.setBookmarkedTimestamp(cur.getLong(cur.getColumnIndex("bookmarked_timestamp")));
		} catch (Exception e) {
			e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "BookmarkedPollORM::cursorToBookmarkedPollModel" );
            // Discards the partly filled model, so an error yields null rather than a poll with
            // missing fields.
            readPoll = null;
		}		
		
		return readPoll;
	}
}
