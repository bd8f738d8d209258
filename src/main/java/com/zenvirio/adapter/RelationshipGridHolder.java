package com.zenvirio.adapter;

import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

/**
 * One per inflated grid entry, stored as that entry's tag and reused when the view is recycled.
 */
public class RelationshipGridHolder {

    // the user's profile image
    public RoundedImageView profileImage;

    // the username shown for this entry
    public TextView username;

    // the date the follow took place
    public TextView contentText;

}
