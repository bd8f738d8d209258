/*
 * Caches a top-level comment row's views, attachment button included, found once at inflation and
 * kept in the row tag so recycled rows skip new lookups.
 */
package com.zenvirio.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

public class CommentViewHolder
{
	public ImageButton options			= null;
	public RoundedImageView profilePic	= null;
	public TextView username			= null;
	public ImageButton attachment		= null;
	public TextView comment				= null;
	public TextView time				= null;
	public ImageButton respond			= null;
	public ImageButton delete			= null;
    public ImageButton report			= null;
}
