/*
 * Caches a reply row's views, found once at inflation and kept in the row's tag, so recycling
 * rebinds them without new lookups.
 */
package com.zenvirio.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

public class CommentReplyViewHolder
{
	public ImageButton options				= null;
	public RoundedImageView profilePic		= null;
	public TextView username				= null;
	public TextView comment					= null;
	public TextView time					= null;
	public ImageButton reply				= null;
	public ImageButton delete				= null;
    public ImageButton report				= null;
}
