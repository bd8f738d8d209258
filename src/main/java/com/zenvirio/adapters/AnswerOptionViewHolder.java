/*
 * Holds one answer row's layout and two text views, stored as the row's tag for reuse.
 */
package com.zenvirio.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

public class AnswerOptionViewHolder {

	public LinearLayout layout= null;
	public TextView positionText= null;
	public TextView text= null;
	
}
