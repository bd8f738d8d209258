/*
 * Holds the views of one poll row so a recycled row can be rebound without repeated view lookups.
 * The adapter fills it once when it inflates a row and stores it as that row's tag.
 */
package com.zenvirio.adapters;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirio.controls.BookmarkImageButton;
import com.zenvirio.controls.RoundedImageView;

public class PollEntryViewHolder {
    public ImageButton menuButton=null;
    public RelativeLayout menuLayout=null;
	public RoundedImageView profileImage=null;
	public TextView questionText=null;
	public TextView posterText=null;
	public TextView postDateText=null;
	public TextView votedDateText=null;
	public TextView totalVotesText=null;
	public TextView categoryText=null;
	public TextView statusText=null;
	public ImageButton shareButton=null;
	public Integer position=-1;
	public ImageButton reportButton=null;
	public ImageButton deleteButton=null;
	/**
	 * A custom button type, so the bookmark state set while binding can be read back from the view
	 * when it is clicked.
	 */
	public BookmarkImageButton bookmarkButton=null;
	public ImageButton facebookShareButton=null;
	public ImageButton twitterShareButton=null;
	public ImageButton gplusShareButton=null;
	public ImageButton pinterestShareButton=null;
	public ImageButton instagramShareButton=null;
}
