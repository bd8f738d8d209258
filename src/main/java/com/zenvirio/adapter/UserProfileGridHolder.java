package com.zenvirio.adapter;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

/**
 * One per inflated users grid entry, kept as the view's tag. The buttons are hidden at inflation
 * and shown per row while binding.
 */
public class UserProfileGridHolder {

    // the user's profile image
    public RoundedImageView profileImage;

    // the username of the user
    public TextView username;

    // the add image button to add a follower
    public ImageButton addButton;

    // the remove image button to remove a follower
    public ImageButton removeButton;

    // content text to what to display in GridView (post count or date follow was done)
    public TextView contentText;

    // a progress bar
    public ProgressBar progressBar = null;

}
