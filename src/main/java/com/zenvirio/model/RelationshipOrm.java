/*
 * Converts a Relationship to and from a row of a local table. A Relationship holds a key, a
 * timestamp, and the email and name of a follower and of the account followed.
 * relationshipToContentValues writes six named columns, and cursorToRelationship reads the same
 * six from the cursor's current row. Both methods print failures and report them to Crashlytics,
 * but they differ in what they return afterwards.
 */
package com.zenvirio.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.relationship.model.Relationship;

public class RelationshipOrm {

    public static String logTag = "RelationshipORM";

    /**
     * Relationship To ContentValues
     * @param relationship  Relationship obj to convert
     * @return  col/vals  of values to put into table
     */
    public static ContentValues relationshipToContentValues(Relationship relationship) {
        // A null relationship throws on the first getter and ends up as a null return, so callers
        // must check the result before inserting it.
        try {
            // Set ContentValues with data
            ContentValues newRelationshipValues = new ContentValues();
            newRelationshipValues.put("key", relationship.getKey());
            newRelationshipValues.put("timestamp", relationship.getTimestamp());
            newRelationshipValues.put("follower_email", relationship.getFollowerEmail());
            newRelationshipValues.put("follower_name", relationship.getFollowerName());
            newRelationshipValues.put("followed_email", relationship.getFollowedEmail());
            newRelationshipValues.put("followed_name", relationship.getFollowedName());

            return newRelationshipValues;

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::relationshipToContentValues");

            return null;
        }
    }


    /**
     * Cursor To Relationship
     * @param relationshipCursor cursor to convert
     * @return  Relationship obj from cursor
     */
    public static Relationship cursorToRelationship (Cursor relationshipCursor) {

        // This stays null only if constructing the Relationship itself throws.
        Relationship relationship = null;

        // The object is created before any column is read, so a failure partway returns a partly
        // filled Relationship rather than null. For example, a failure on follower_name leaves
        // key, timestamp and follower_email set, and this method sets nothing after that. The
        // caller must position the cursor on a row first.
        try {
            // prep Relationship
            relationship = new Relationship();

            // Sets values
            relationship.setKey(relationshipCursor.getLong(relationshipCursor.getColumnIndex("key")));
            relationship.setTimestamp(relationshipCursor.getLong(relationshipCursor.getColumnIndex("timestamp")));
            relationship.setFollowerEmail(relationshipCursor.getString(relationshipCursor.getColumnIndex("follower_email")));
            relationship.setFollowerName(relationshipCursor.getString(relationshipCursor.getColumnIndex("follower_name")));
            relationship.setFollowedEmail(relationshipCursor.getString(relationshipCursor.getColumnIndex("followed_email")));
            relationship.setFollowedName(relationshipCursor.getString(relationshipCursor.getColumnIndex("followed_name")));

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", logTag + "::cursorToRelationship");
        }
        return relationship;
    }
}
