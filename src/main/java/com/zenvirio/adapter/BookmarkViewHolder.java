/*
 * Holds the views of one bookmark row so a recycled row can be refilled without searching its
 * layout again.
 */
package com.zenvirio.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

public class BookmarkViewHolder
{
	public TextView poster = null;
	public TextView question = null;
	public TextView postedTimestamp = null;
	public TextView bookmarkedTimestamp = null;
	public ImageButton discardButton = null;
}
