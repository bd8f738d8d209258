package com.zenvirio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Encapsulates a poll type list entry view.
 */
public class PollTypeRowHolder {

	/**
	 * Cached child views of one poll type row, reused when rows recycle.
	 */
	public ImageView imageView;
	public TextView nameText;
	public TextView descriptionText;

}
