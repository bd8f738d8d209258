/*
 * Holds the view references of one district row so the adapter looks them up once at inflation and
 * reuses them through the row's tag on later binds.
 */
package com.zenvirio.adapters;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDistrictViewHolder {

	public ImageButton image = null;
	public TextView name = null;
	public TextView description = null;
	public TextView pollCount = null;
	public TextView memberCount = null;
	public TextView privacy = null;
	public ImageButton joinButton = null;
    public ProgressBar membershipProgress = null;
	public RelativeLayout deleteLayout = null;
	public ImageButton deleteButton = null;
	public ProgressBar deleteProgress = null;    
}
