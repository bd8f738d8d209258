/*
 * Maps NotificationModel to ContentValues and back from a Cursor row, using the same nine column
 * names in both directions. The two boolean flags are written as Boolean values and read back as
 * integers. Both methods catch any failure, report it to Crashlytics and return null.
 */
package com.zenvirio.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;

public class NotificationDataORM {

    public static ContentValues toContentValues(NotificationModel notification) {

        ContentValues values = null;

        try {

            values = new ContentValues();
            values.put("id", notification.getId());
            values.put("notification_id", notification.getNotificationId());
            values.put("type", notification.getType());
            values.put("text", notification.getText());
            values.put("load", notification.getLoad());
            values.put("string_load", notification.getStringLoad());
            values.put("timestamp", notification.getTimestamp());
            // Read back in fromCursor with getInt, where any nonzero value means true.
            values.put("is_visible", notification.isVisible());
            values.put("is_viewed", notification.isViewed());

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "NotificationDataORM::notificationToContentValues");
            values = null;
        }

        return values;

    }

    /**
     * A null cursor returns null straight away without logging. Otherwise the cursor must be
     * positioned on a row, and any read failure returns null instead of a partly filled model.
     */
    public static NotificationModel fromCursor(Cursor cursor) {

        NotificationModel notification = null;

        if (cursor == null)
            return null;

        try {

            notification = new NotificationModel();

            // The id columns are read with getInt into the Integer fields, so they are never null
            // after a successful read.
            notification.setId(cursor.getInt(cursor.getColumnIndex("id")));
            notification.setNotificationId(cursor.getInt(cursor.getColumnIndex("notification_id")));
            notification.setType(cursor.getString(cursor.getColumnIndex("type")));
            notification.setText(cursor.getString(cursor.getColumnIndex("text")));
            notification.setLoad(cursor.getLong(cursor.getColumnIndex("load")));
            notification.setStringLoad(cursor.getString(cursor.getColumnIndex("string_load")));
            notification.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));

            // Any nonzero integer maps to true: for example, 1 gives true and 0 gives false.
            Boolean isVisible = cursor.getInt(cursor.getColumnIndex("is_visible")) == 0 ? false : true;
            notification.setVisible(isVisible);

            Boolean isViewed = cursor.getInt(cursor.getColumnIndex("is_viewed")) == 0 ? false : true;
            notification.setViewed(isViewed);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "NotificationDataORM::cursorToNotificationModel");
            notification = null;
        }

        return notification;
    }

}
