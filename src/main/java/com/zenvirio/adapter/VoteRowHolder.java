/*
 * Holds one vote row's picture and two text views, kept as the row's tag for reuse.
 */
package com.zenvirio.adapter;

import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

public class VoteRowHolder {

	public RoundedImageView picture = null;
	
	public TextView voteText = null;
	
	public TextView timeText = null;
	
	public Integer index = -1;
}
