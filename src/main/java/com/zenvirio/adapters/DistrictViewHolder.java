/*
 * Caches one district row's image and four text views, kept as the row's tag so they are not
 * looked up again.
 */
package com.zenvirio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class DistrictViewHolder {

	public ImageView image= null;
	public TextView name= null;
	public TextView description= null;
	public TextView pollCount= null;
	public TextView memberCount= null;
	
}
