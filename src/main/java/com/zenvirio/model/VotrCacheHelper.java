/*
 * Keeps a local SQLite copy of polls, votes, the followed-users list, notifications, poll
 * bookmarks and district memberships. Replace-style methods empty a table and then insert the
 * given list, while insert and append methods add rows to what is already there. Read methods walk
 * a cursor and turn each row into a model object through the matching Orm helper, with newest rows
 * first where an order is given. Exceptions are caught, printed and sent to Crashlytics rather
 * than thrown, and callers see a failure only as a null list, a false flag or -1.
 */
package com.zenvirio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.submission.api.model.Submission;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite cache of posts, votes, follow lists, notifications, bookmarks and memberships.
 * Every method opens the database and closes it in finally. The cache methods are synchronized so their
 * calls run one at a time.
 */
public class VotrCacheHelper extends SQLiteOpenHelper {

	/**
	 * Prefix for every Log call and for the Crashlytics "current_action" value, which is built as
	 * logTag + "::" + method name.
	 */
	public static String logTag = "VotrSqlCacheManager";

	/**
	 * The helper opens the file VotrCacheDb.db at schema version 20; raising this number makes
	 * SQLiteOpenHelper call onUpgrade on installs that already hold an older version.
	 */
	public VotrCacheHelper(Context context) {
		super(context, "VotrCacheDb.db", null, 20);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// key is the INTEGER PRIMARY KEY, so a poll written twice with the same key makes
			// insertOrThrow fail; replacePosts avoids this by emptying the table before it
			// inserts.
			db.execSQL("CREATE TABLE tbl_post ( " + "key INTEGER PRIMARY KEY, "
					+ "question TEXT, " + "timestamp INTEGER, "
					+ "last_vote_timestamp INTEGER, " + "total_votes INTEGER, "
					+ "category TEXT, " + "user_id INTEGER, "
					+ "user_email TEXT, " + "user_nickname TEXT, "
					+ "user_first_name TEXT, " + "user_last_name TEXT, "
					+ "text_option_1 TEXT, " + "text_option_2 TEXT, "
					+ "text_option_3 TEXT, " + "pic_option_1_uuid TEXT, "
					+ "pic_option_2_uuid TEXT, " + "pic_option_3_uuid TEXT, "
					+ "reg_id TEXT, " + "poll_type INTEGER, "
					+ "option_1_tally INTEGER, " + "option_2_tally INTEGER, "
					+ "option_3_tally INTEGER, " + "vote_limit INTEGER, "
					+ "profile_img TEXT, " + "is_active INTEGER, "
					+ "is_anonymous INTEGER, " + "district_one_key INTEGER, "
					+ "district_two_key INTEGER, "
					+ "district_three_key INTEGER, "
					+ "district_four_key INTEGER, "
					+ "district_five_key INTEGER, "
                    + "focus_picture_uuid TEXT "
					+ ") ");

			// key is the primary key here too; setCachedVotes replaces a row that has the same
			// key, while appendCachedVotes throws on it.
			db.execSQL("CREATE TABLE tbl_votr_submissions ( "
					+ "key INTEGER PRIMARY KEY, " + "poll_key INTEGER, "
					+ "timestamp INTEGER, " + "vote_selected INTEGER, "
					+ "user_email TEXT, " + "user_display_name TEXT, "
					+ "profile_img TEXT, " + "is_anonymous INTEGER "
					+ ") ");

			// tbl_who_i_follow and tbl_who_follows_me share one layout, but only tbl_who_i_follow
			// is read or written by the methods below.
			db.execSQL("CREATE TABLE tbl_who_i_follow ( "
					+ "key INTEGER PRIMARY KEY, " + "timestamp INTEGER, "
					+ "follower_email TEXT, " + "follower_name TEXT, "
					+ "followed_email TEXT, " + "followed_name TEXT "
					+ ") ");

			db.execSQL("CREATE TABLE tbl_who_follows_me ( "
					+ "key INTEGER PRIMARY KEY, " + "timestamp INTEGER, "
					+ "follower_email TEXT, " + "follower_name TEXT, "
					+ "followed_email TEXT, " + "followed_name TEXT "
					+ ") ");

			// id is a local autoincrement number and is separate from notification_id;
			// discardNotification and setNotificationViewed match on id, while hideNotifications
			// and getNotificationsByIdAndType match on notification_id.
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_notifications ( "
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "notification_id INTEGER, "
					+ "type TEXT, "
					+ "text TEXT, "
					+ "load INTEGER, "
					+ "string_load TEXT, "
					+ "is_visible INTEGER, "
					+ "is_viewed INTEGER, "
					+ "timestamp INTEGER "
					+ ") ");

			// The autoincrement id is the only unique column, so the same poll_key can be
			// bookmarked more than once, and deleteBookmark then removes all of those rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_poll_bookmark ( "
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "poll_key INTEGER, "
					+ "poster_display_name TEXT, "
					+ "poster_email TEXT, "
					+ "poll_question TEXT, "
					+ "posted_timestamp INTEGER, "
					+ "bookmarked_timestamp INTEGER "
					+ ") ");

			// addToCachedMemberships overwrites a row with the same id, and
			// removeFromCachedMemberships deletes by this id.
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_membership ( "
					+ "id INTEGER PRIMARY KEY, "
					+ "district_key INTEGER, "
					+ "joined_timestamp INTEGER, "
					+ "status INTEGER "
					+ ") ");

		} catch (Exception e) {
			// An exception stops the remaining CREATE statements, so the tables created before it
			// stay and the ones after it are missing; the error is logged and not rethrown.
			e.printStackTrace();
			Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::onCreate");
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			// Only five tables are dropped, so tbl_notifications and tbl_poll_bookmark keep their
			// rows across an upgrade, and their CREATE TABLE IF NOT EXISTS in onCreate leaves
			// their old columns as they were.
			db.execSQL("DROP TABLE IF EXISTS tbl_post");
			db.execSQL("DROP TABLE IF EXISTS tbl_votr_submissions");
			db.execSQL("DROP TABLE IF EXISTS tbl_who_i_follow");
			db.execSQL("DROP TABLE IF EXISTS tbl_who_follows_me");
            db.execSQL("DROP TABLE IF EXISTS tbl_membership");
			// The dropped tables are rebuilt empty, so cached posts, votes, follows and
			// memberships must be fetched again after a version change.
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::onUpgrade");
		}
	}

	public synchronized void setCachedVotes(List<Submission> submissions) {
		if (submissions != null) {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				// A where clause of "1" matches every row and makes delete return how many it
				// removed, which is the count logged next.
				int deleted = db.delete("tbl_votr_submissions", "1", null);
				Log.i(logTag, "Deleted "
						+ String.valueOf(deleted) + " VotrSubmission records.");
				int i = 0;
				for (Submission submission : submissions) {
					// CONFLICT_REPLACE means a list that holds two submissions with the same key
					// leaves only the later one in the table.
					db.insertWithOnConflict("tbl_votr_submissions",
							"null",
							VotrSubmissionOrm.votrSubmissionToContentValues(
									submission),
							SQLiteDatabase.CONFLICT_REPLACE);
					i++;
				}
				Log.i(logTag, "Inserted: " + i + " votes.");
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::setCachedVotes");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized void appendCachedVotes(List<Submission> submissions) {
		if (submissions != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				int i = 0;
				for (Submission submission : submissions) {
					// insertOrThrow fails on a key that is already cached; the exception leaves
					// the table with the earlier submissions inserted and the rest of the list
					// skipped.
					db.insertOrThrow("tbl_votr_submissions", "null",
							VotrSubmissionOrm.votrSubmissionToContentValues(submission));
					i++;
				}
				Log.i(logTag, "Appended: " + i+" votes.");
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::appendCachedVotes");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized void replaceCachedWhoIFollow(List<Relationship> relationships) {
		if (relationships != null) {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				// The old list is removed first; if an insert then throws, the table keeps only
				// the relationships inserted before the failure.
				db.execSQL("DELETE FROM tbl_who_i_follow");
				for (Relationship relationship : relationships) {
					db.insertOrThrow("tbl_who_i_follow",
							"null",
							RelationshipOrm.relationshipToContentValues(relationship));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::setCachedVotes");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized List<Relationship> getCachedWhoIFollow() {
		List<Relationship> relationships = null;

		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM tbl_who_i_follow",
					null);
			relationships = new ArrayList<Relationship>();
			// An empty table gives an empty list, which callers can tell apart from the null
			// returned after an exception.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Relationship r = RelationshipOrm
							.cursorToRelationship(cursor);
					relationships.add(r);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::getCachedWhoIFollow");
			// Any rows read before the failure are dropped, so a partial list is never returned.
			relationships = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return relationships;
	}

	public synchronized void insertRelationship(Relationship relationship) {
		if (relationship != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The relationship is added on top of the cached list; a row whose key is already
				// present makes insertOrThrow throw, and nothing is written.
				long inserted = db.insertOrThrow("tbl_who_i_follow", "null",
						RelationshipOrm.relationshipToContentValues(relationship));
				Log.d(logTag, "inserted : " + inserted);
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::insertRelationship");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized void insertRelationships(List<Relationship> relationships) {
		if (relationships != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				for (Relationship relationship : relationships) {
					// The loop stops at the first insert that throws, so relationships after it in
					// the list are not stored.
					long inserted = db.insertOrThrow("tbl_who_i_follow", "null",
							RelationshipOrm.relationshipToContentValues(relationship));
					Log.d(logTag, "inserted : " + inserted);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::insertRelationships");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized void insertBookmarkedPoll(BookmarkedPoll bookmark) {
		if (bookmark != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// No check is made for an existing bookmark of the same poll, so calling this
				// twice for one poll stores two rows.
				db.insertOrThrow("tbl_poll_bookmark", "null",
						BookmarkedPollOrm.toContentValues(bookmark));
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::insertBookmarkedPoll");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized List<BookmarkedPoll> getBookmarkedPolls() {
		List<BookmarkedPoll> bookmarks = null;

		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Rows are ordered by when the poll was posted, not by when it was bookmarked.
			cursor = db.rawQuery("SELECT * FROM tbl_poll_bookmark " +
							"ORDER BY posted_timestamp DESC",
					null);
			bookmarks = new ArrayList<>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					bookmarks.add(BookmarkedPollOrm.fromCursor(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::getBookmarkedPolls");
			bookmarks = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return bookmarks;
	}

	public synchronized boolean deleteBookmark(Long pollKey) {
		boolean affectedRows = false;
		// A null or zero key returns false without opening the database.
		if (pollKey != null && !pollKey.equals(0l)) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The key is joined straight into the where clause; a key of 42 gives
				// "poll_key=42", and every row with that key is deleted.
				int deleted = db
						.delete("tbl_poll_bookmark",
								"poll_key=" + pollKey,
								null);
				if (deleted > 0) {
					affectedRows = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::deleteBookmarkedPoll");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return affectedRows;
	}

	public synchronized List<Poll> getCachedPolls() {
		List<Poll> polls = null;

		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Polls come back newest timestamp first.
			cursor = db.rawQuery("SELECT * FROM tbl_post ORDER BY timestamp desc",
					null);
			polls = new ArrayList<Poll>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Poll poll = PollDataOrm.cursorToPoll(cursor);
					polls.add(poll);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::getCachedPolls");
			polls = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return polls;
	}

	public synchronized boolean discardNotification(Integer notificationId) {
		boolean affectedRows = false;
		// The value is matched against the local autoincrement id column, not notification_id; a
		// null or zero value returns false with no query.
		if (notificationId != null && !notificationId.equals(0)) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				int deleted = db
						.delete("tbl_notifications",
								"id=" + notificationId,
								null);
				if (deleted > 0) {
					affectedRows = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::discardNotificationById");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return affectedRows;
	}

	public synchronized boolean discardAllNotifications() {
		boolean affectedRows = false;

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// With a null where clause every notification row is removed; the flag is true only
			// when delete reports a count above zero.
			int deleted = db
					.delete("tbl_notifications",
							null,
							null);
			if (deleted > 0) {
				affectedRows = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", logTag + "::discardAllNotifications");
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return affectedRows;
	}

	public synchronized void setNotificationViewed(Integer notificationId) {
		// Only null and -1 are rejected here, so an id of 0 still runs the update, which then
		// matches no row.
		if (notificationId != null && !notificationId.equals(-1)) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				String[] args = {notificationId.toString()};
				ContentValues values = new ContentValues();
				values.put("is_viewed", 1);
				// is_viewed is set to 1 on the single row whose local id matches; the number of
				// rows changed is only logged.
				int updated = db.updateWithOnConflict("tbl_notifications",
						values,
						"id=?",
						args,
						SQLiteDatabase.CONFLICT_FAIL);
				Log.d(logTag, String.valueOf(updated) + " rows.");
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::setNotificationsToInvisible by Notification id");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized void hideNotifications(Integer notificationId, String notificationType) {
		// A null or zero id returns without touching the table.
		if (notificationId != null && !notificationId.equals(0)) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The three values fill the placeholders in order: "1" for is_visible, the id for
				// notification_id and the type for type, so only rows that are still visible get
				// is_visible set to 0.
				String[] args = {"1", notificationId.toString(), notificationType};
				ContentValues values = new ContentValues();
				values.put("is_visible", 0);
				int updated = db.update("tbl_notifications",
						values,
						"is_visible=? AND notification_id=? AND type=?",
						args);
				Log.d(logTag, String.valueOf(updated) + " rows.");
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::setNotificationsToInvisible by Notification id");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized List<NotificationModel> getNotificationsByTypes(String... notificationTypes) {
		List<NotificationModel> notificationList = null;
		// Null or empty input returns null without opening the database.
		if (notificationTypes != null && notificationTypes.length != 0) {

			String query = "";
			String[] args = new String[notificationTypes.length];

			// The where clause gets one "type=?" per type joined by OR; for ("a", "b", "c") it
			// becomes "type=? OR type=? OR type=?" with args {"a", "b", "c"}.
			if (notificationTypes.length == 1) {
				query += "type=?";
				args[0] = String.valueOf(notificationTypes[0]);
			} else {
				for (int i = 0; i < notificationTypes.length; i++) {
					query += "type=?";
					args[i] = String.valueOf(notificationTypes[i]);
					if (i < notificationTypes.length - 1) {	// Not last in the list.
						query += " OR ";
					}
				}
			}

			SQLiteDatabase db = null;

			Cursor cursor = null;
			try {
				db = getReadableDatabase();
				// Results of all the given types are merged into one list ordered by timestamp,
				// newest first.
				cursor = db.rawQuery("SELECT * FROM tbl_notifications WHERE " +
								query + " ORDER BY timestamp DESC",
						args);

				// The list is created only when rows exist, so no matches also returns null, the
				// same as a failure.
				if (cursor.getCount() > 0) {
					notificationList = new ArrayList<>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						NotificationModel notification = NotificationDataORM.fromCursor(cursor);

						notificationList.add(notification);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::getNotificationsForPoll");
				notificationList = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return notificationList;
	}

	public synchronized List<NotificationModel> getNotificationsByIdAndType(Integer notificationId, String notificationType) {
		List<NotificationModel> notificationList = null;

		if (notificationId != null && !notificationId.equals(0)) {
			SQLiteDatabase db = null;

			Cursor cursor = null;
			try {
				db = getReadableDatabase();
				// is_visible is an INTEGER column, so SQLite compares the text '1' to it as the
				// number 1. String.valueOf turns a null type into the text "null", which is then
				// matched literally.
				cursor = db.rawQuery("SELECT * FROM tbl_notifications WHERE notification_id=?" +
								" AND is_visible='1' AND type=?",
						new String[] {notificationId.toString(), String.valueOf(notificationType)});

				if (cursor.getCount() > 0) {
					notificationList = new ArrayList<>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						NotificationModel notification = NotificationDataORM.fromCursor(cursor);

						notificationList.add(notification);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::getNotificationsForPoll");
				notificationList = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return notificationList;
	}

	public synchronized List<NotificationModel> getNotifications() {
		List<NotificationModel> notifications = null;

		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM tbl_notifications ORDER BY timestamp DESC",
					null);
			// Unlike getNotificationsByTypes, this returns an empty list when the table has no
			// rows, and null only after an exception.
			if (cursor != null) {
				notifications = new ArrayList<>();
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						NotificationModel notification = NotificationDataORM.fromCursor(cursor);

						notifications.add(notification);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", logTag + "::getNotifications");
			notifications = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return notifications;
	}

	public synchronized void insertNotification(NotificationModel notification) {
		if (notification != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The notification is inserted as a new row; if the insert throws, the error is
				// logged and nothing is stored.
				db.insertOrThrow("tbl_notifications",
						"null",
						NotificationDataORM.toContentValues(notification));
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::insertNotification");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized void replacePosts(List<Poll> polls) {
		if (polls != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The old posts are removed first; an insert that throws leaves only the polls
				// inserted before it.
				db.execSQL("DELETE FROM tbl_post");
				for (Poll poll : polls) {
					db.insertOrThrow("tbl_post",
							"null",
							PollDataOrm.pollToContentValues(poll));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::onCreate");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized void deleteCachedMemberships(Context context) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Every membership row is removed; the context argument is not used.
			db.execSQL("DELETE FROM tbl_membership");
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", logTag + "::deleteCachedMemberships");
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	public synchronized boolean hasCachedData() {
		boolean accepted = false;

		SQLiteDatabase db = null;

		Cursor cursorPolls = null;
		Cursor cursorFollows = null;
		try {
			db = getReadableDatabase();
			// Both queries load all rows only to count them; the result is true only when tbl_post
			// and tbl_who_i_follow each hold at least one row.
			cursorPolls = db.rawQuery("SELECT * FROM tbl_post ORDER BY timestamp desc",
					null);
			int pollCount = cursorPolls.getCount();
			cursorFollows = db.rawQuery("SELECT * FROM tbl_who_i_follow",
					null);
			int relationshipCount = cursorFollows.getCount();
			// One empty table, such as 5 polls and 0 follows, gives false, and so does an
			// exception.
			if (pollCount > 0 && relationshipCount > 0) {
				accepted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", logTag + "::onUpgrade");
		} finally {
			if (cursorPolls != null) {
				cursorPolls.close();
			}
			if (cursorFollows != null) {
				cursorFollows.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return accepted;
	}

	public synchronized List<Membership> getCachedMemberships() {
		List<Membership> memberships = null;

		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Memberships come back most recently joined first; an empty table gives an empty list
			// and a failure gives null.
			cursor = db.rawQuery("SELECT * FROM tbl_membership ORDER BY joined_timestamp DESC",
					null);
			memberships = new ArrayList<>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Membership membership = MembershipORM.fromCursor(cursor);
					memberships.add(membership);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", logTag + "::getCachedMemberships");
			memberships = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return memberships;
	}

	public synchronized void setCachedMemberships(List<Membership> memberships) {
		if (memberships != null) {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				// The old memberships are removed first; an insert that throws on a repeated id
				// stops the loop, leaving only the earlier rows.
				db.execSQL("DELETE FROM tbl_membership");
				for (Membership membership : memberships) {
					long inserted = db.insertOrThrow("tbl_membership",
							"null",
							MembershipORM.toContentValues(membership));
					Log.d(logTag, "inserted : " + inserted);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::setCachedMemberships");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public synchronized boolean addToCachedMemberships(Membership membership) {
		boolean accepted = false;
		if (membership != null) {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				// CONFLICT_REPLACE overwrites any cached membership with the same id instead of
				// failing.
				db.insertWithOnConflict("tbl_membership",
						"null",
						MembershipORM.toContentValues(membership),
						SQLiteDatabase.CONFLICT_REPLACE);
				// true is set once the call returns without throwing; the row id it returns is not
				// checked.
				accepted = true;
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", logTag + "::addToCachedMemberships");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return accepted;
	}

	public synchronized boolean removeFromCachedMemberships(Membership membership) {
		boolean accepted = false;
		if (membership != null && membership.getId() != null) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                // The id is joined into the where clause; the result is true only when at least
                // one row was removed, so an id that is not cached gives false.
                long removed = db.delete("tbl_membership",
						"id=" + membership.getId(),
						null);
                if (removed > 0) {
                    accepted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::removeFromCachedMemberships");
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
		return accepted;
	}

	/**
	 * Returns 1 if the relationship is cached, 0 if it is not, and -1 if the lookup failed.
	 */
	public synchronized int doesFollowExist(String followerEmail, String followedEmail) {
		int result = 0;

		SQLiteDatabase db = null;

		Cursor c = null;
		try {
			db = getReadableDatabase();
			// A null column list selects all columns, but only the row count is used to set the
			// result.
			c = db.query("tbl_who_i_follow",
					null,
					"follower_email=? AND followed_email=?",
					new String[] {followerEmail, followedEmail}, null, null, null);
			if (c.getCount() > 0) {
				result = 1;
			} else {
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::doesRelationshipExist");
			result = -1;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return result;
	}

	public synchronized boolean hasBookmark(Long pollKey) {
		boolean result = false;

		SQLiteDatabase db = null;

		Cursor c = null;
		try {
			db = getReadableDatabase();
			// A null pollKey makes toString throw inside the try, so the method logs it and
			// returns false.
			c = db.query("tbl_poll_bookmark",
					null,
					"poll_key=?",
					new String[] {pollKey.toString()}, null, null, null);
			if (c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::doesRelationshipExist");
			result = false;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return result;
	}

	public synchronized void deleteRelationship(String whoIFollowEmail,
			String meFollowerEmail) {

		// A null or empty address in either argument skips the delete.
		if (whoIFollowEmail != null && !whoIFollowEmail.equals("") && meFollowerEmail != null
				&& !meFollowerEmail.equals("")) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The first argument is bound to follower_email and the second to followed_email,
				// in the order of the placeholders in the where clause.
				String[] args = { whoIFollowEmail,
						meFollowerEmail };
				int i = db.delete("tbl_who_i_follow",
						"follower_email=? AND followed_email=?", args);
				Log.d(logTag, "Deleted: " + String.valueOf(i));
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
                Crashlytics.setString("current_action", logTag + "::deleteRelationship");
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
}
