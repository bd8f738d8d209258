/*
 * Holds the views of one poll row: DistrictPollsListAdapter.getView fills these fields once when
 * it inflates a row, stores the holder as the row's tag, and reads it back when the row is reused,
 * so each lookup happens once per row.
 */
package com.zenvirio.adapters;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirio.controls.BookmarkImageButton;
import com.zenvirio.controls.RoundedImageView;

public class PollEntryViews {
	// The overflow menu
	public ImageButton menuShowButton = null;
	public RelativeLayout menuEntriesLayout = null;
	
	public RoundedImageView profileImage = null;
	public TextView questionText = null;
	public TextView posterText = null;	
	public TextView postDateText = null;
	public TextView votedDateText = null;
	public TextView totalVotesText = null;
	public TextView categoryText = null;
	public TextView statusText = null;
	
	/**
	 * getView rewrites each button's tag with the row position on every bind, so clicks on
	 * recycled rows resolve to the current poll.
	 */
	public ImageButton shareButton = null;
	public Integer position = Integer.valueOf(-1);
	public ImageButton reportButton = null;
	public ImageButton deleteButton = null;
	public BookmarkImageButton bookmarkButton = null;
	public ImageButton facebookShareButton = null;
	public ImageButton twitterShareButton = null;
	public ImageButton gplusShareButton = null;
	public ImageButton pinterestShareButton = null;
	public ImageButton instagramShareButton = null;	
}
