/*
 * Caches one vote row's picture, vote text, rating bar and time so reused rows skip view lookups.
 */
package com.zenvirio.adapters;

import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

public class RatingVotesViewHolder {

	public RoundedImageView profilePic= null;
	public TextView vote= null;
	public RatingBar rating= null;
	public TextView time= null;
	
}
