package com.zenvirio.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

/**
 * Holder for the Profile View Polls component ListView.
 *
 */
public class ProfileViewPollHolder {

    // the profile image
    public RoundedImageView profilePic = null;

    // the poll question
    public TextView questionText = null;

    // who posted the question
    public TextView poster = null;

    // the post date
    public TextView postDate = null;

    // the vote date
    public TextView votedDate = null;

    // the total votes
    public TextView totalVotes = null;

    // the poll category
    public TextView category = null;

    // a progress bar
    public ProgressBar progressBar = null;

    /**
     * -1 marks no position. ProfileViewPollsAdapter records the row position as the profile
     * picture's tag rather than here.
     */
    public Integer position = -1;

}
