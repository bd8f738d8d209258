/*
 * Converts Membership objects to ContentValues for writing and rebuilds them from a Cursor row.
 * Both directions use the column names id, district_key, joined_timestamp and status. Each method
 * catches any failure, reports it to Crashlytics and returns null instead of throwing.
 */
package com.zenvirio.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;

public class MembershipORM {

    /**
     * A null membership makes the first getter throw, which is caught, so the method returns null.
     */
    public static ContentValues toContentValues(Membership membership) {

        ContentValues values = null;

        try {

            values = new ContentValues();
            values.put("id", membership.getId());
            values.put("district_key", membership.getDistrictKey());
            values.put("joined_timestamp", membership.getJoinedTimestamp());
            values.put("status", membership.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "MembershipORM::bookmarkedPollToContentValues");
            values = null;
        }

        return values;

    }

    /**
     * The cursor must already be positioned on a row. Each column is looked up by name, and any
     * failure in the reads yields null rather than a partly filled Membership.
     */
    public static Membership fromCursor(Cursor cursor) {

        Membership membership = null;

        try {

            membership = new Membership();

            membership.setId(cursor.getLong(cursor.getColumnIndex("id")));
            membership.setDistrictKey(cursor.getLong(cursor.getColumnIndex("district_key")));
            membership.setJoinedTimestamp(cursor.getLong(cursor.getColumnIndex("joined_timestamp")));

            Integer statusValue = cursor.getInt(cursor.getColumnIndex("status"));
            membership.setStatus(statusValue);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "MembershipORM::fromCursor");
            membership = null;
        }

        return membership;
    }

}
