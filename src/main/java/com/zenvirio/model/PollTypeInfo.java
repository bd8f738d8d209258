/*
 * Looks up a title, a description and an icon for a numeric poll type code, all from the app's
 * resources. The lookup is done once, in the constructor, and the results are then served through
 * read-only getters. The codes 200, 201, 202, 203 and 206 each select their own string and
 * drawable resources. Any other code keeps the field defaults, so title and description stay
 * "NotSet" and the icon stays null.
 */
package com.zenvirio.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenvirio.R;
import com.zenvirio.VotrApplication;

public class PollTypeInfo {

    /**
     * Poll Type info instance vars
     *
     */
    private Context context = null;
    /**
     * -1 lasts only until the constructor stores the caller's code, so getPollType always returns
     * the value that was passed in.
     */
    private int pollType = -1;
    private String title = "NotSet";
    private String description = "NotSet";
    private Drawable icon = null;


    /**
     * Poll Type Info Constructor
     * @param context   Context of caller
     * @param pollType  int pollType
     */
    public PollTypeInfo (Context context, int pollType) {
        // A null context is replaced by the application context, so the resource lookups below
        // always have a context to call.
        if (context == null) {
            this.context = VotrApplication.getContext();
        } else {
            this.context = context;
        }

        this.pollType = pollType;

        // For example, new PollTypeInfo(ctx, 204) matches no case, so getTitle() returns "NotSet"
        // and getIcon() returns null. Callers that display the icon must handle null.
        switch (this.pollType) {
            case 200:
                this.title = this.context.getString(R.string.poll_type_text);
                this.description = this.context.getString(R.string.poll_type_text_desc);
                this.icon = this.context.getResources().getDrawable(R.drawable.ic_poll_type_text);
                break;

            case 201:
                this.title = this.context.getString(R.string.poll_type_pictures);
                this.description = this.context.getString(R.string.poll_type_picture_desc);
                this.icon = this.context.getResources().getDrawable(R.drawable.ic_poll_type_picture);
                break;

            case 203:
                this.title = this.context.getString(R.string.poll_type_picture_subject);
                this.description = this.context.getString(R.string.poll_type_picture_subject_desc);
                this.icon = this.context.getResources().getDrawable(R.drawable.ic_poll_type_picture_subject);
                break;

            case 206:
                this.title = this.context.getString(R.string.poll_type_rating);
                this.description = this.context.getString(R.string.poll_type_rating_desc);
                this.icon = this.context.getResources().getDrawable(R.drawable.ic_poll_type_rating);
                break;

            case 202:
                this.title = this.context.getString(R.string.poll_type_binary);
                this.description = this.context.getString(R.string.poll_type_binary_desc);
                this.icon = this.context.getResources().getDrawable(R.drawable.ic_poll_type_binary);
            default:
                break;
        }


    }


    /**
     * Get poll type
     * @return pollType int
     */
    public int getPollType() {
        return this.pollType;
    }


    /**
     * get title
     * @return String title
     */
    public String getTitle() {
        return this.title;
    }


    /**
     * Get Description
     * @return String Desc
     */
    public String getDescription() {
        return this.description;
    }


    /**
     * Get Icon
     * @return Drawable icon, null for an unknown poll type
     */
    public Drawable getIcon() {
        return this.icon;
    }

}
