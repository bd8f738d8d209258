/*
 * Holds the widgets of one district row so that AskDistrictsAdapter looks them up once and reuses
 * them when the row is recycled.
 */
package com.zenvirio.adapters;

import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvirio.controls.RoundedImageView;

/**
 * Encapsulates a districts list entry view.
 */
public class DistrictRowHolder {

	public ImageButton stickyImage;
	public RoundedImageView customImage;
	public TextView nameText;
	public TextView descriptionText;
	public TextView pollCountText;
	public TextView memberCountText;
	public ImageButton addRemoveButton;

}
