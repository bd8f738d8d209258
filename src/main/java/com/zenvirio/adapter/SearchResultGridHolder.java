package com.zenvirio.adapter;

import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

/**
 * One per inflated search entry, stored as the view's tag and reused on recycling.
 */
public class SearchResultGridHolder {

    // the user's profile image
    public RoundedImageView profileImage;

    // the username of the user
    public TextView username;

    // the post count of a user
    public TextView contentText;

}
