package com.zenvirio.adapters;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

/****
 * A View helper class to hold grid list view UI element references
 */
public class InviteUserViewHolder {

	/**
	 * Child views of one invite grid cell, found once at inflation and reused through the cell's
	 * tag.
	 */
	public RoundedImageView profileImage = null;
	public ImageButton addButton = null;
	public TextView username = null;
    public ProgressBar progressBar = null;
}
