/*
 * Supplies rows showing a title, a description and an icon for each PollTypeInfo on the Ask
 * screen. Rows are inflated once and then recycled through a PollTypeRowHolder kept in the view
 * tag. replacePollTypes refills the adapter's own list in place and then tells the list view to
 * redraw.
 */
package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.model.PollTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the poll types for the Ask screen.
 */
public class AskPollTypesListAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Never null after construction, because a null constructor argument becomes an empty
	 * ArrayList.
	 */
	private List<PollTypeInfo> pollTypes = null;
	private LayoutInflater inflater = null;
	private TypefaceProvider typefaces = null;
	
	
	/**
	 * Constructs a new Poll Type adapter.
	 * 
	 * @param context the calling activity
	 * @param pollTypes a list of poll type entries
	 */
	public AskPollTypesListAdapter(Context context, List<PollTypeInfo> pollTypes) {
		this.context = context;
		this.pollTypes = (pollTypes == null) ? new ArrayList<PollTypeInfo>() : pollTypes;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typefaces = new TypefaceProvider(context);
	}
	
	
	/**
	 * Updates the poll type list and refresh the view.
	 * 
	 * @param pollTypesT a new list of poll types
	 */
	public void replacePollTypes(List<PollTypeInfo> pollTypesT) {
		// Clears and adds in place, so the list object stays the same one the constructor stored.
		// An exception, such as one from a null argument, is logged to Crashlytics and
		// notifyDataSetChanged is skipped.
		try {
			this.pollTypes.clear();
			this.pollTypes.addAll(pollTypesT);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
	        Crashlytics.logException(e);
	        Crashlytics.setString("current_action", "AskPollTypesListAdapter::refresh");
		}
	}
	
	
	@Override
	public int getCount() {
		return (this.pollTypes == null) ? 0 : this.pollTypes.size();
	}
	

	@Override
	public Object getItem(int position) {
		return (this.pollTypes == null) ? null : this.pollTypes.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		// Returns -1 only when the list is null; otherwise the row id is the entry's poll type
		// value, not its position.
		if (this.pollTypes == null)
			return -1;
		
		return this.pollTypes.get(position).getPollType();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		PollTypeRowHolder rowHolder;
		
		if (convertView == null) {
			rowView = this.inflater.inflate(R.layout.row_poll_type_entry, null);
			rowHolder = new PollTypeRowHolder();
			rowHolder.imageView = (ImageView) rowView.findViewById(R.id.row_poll_type_image);
			rowHolder.nameText = (TextView) rowView.findViewById(R.id.row_poll_type_name);
			rowHolder.descriptionText = (TextView) rowView.findViewById(R.id.row_poll_type_description);
			
			// apply custom fonts
			if (this.typefaces == null)
				this.typefaces = new TypefaceProvider(this.context);
			
			// The typeface is applied only when a row is created, since a recycled row keeps it.
			// The name and the description share the same font.
			Typeface nameFont = this.typefaces.getTypeface();
			rowHolder.nameText.setTypeface(nameFont);
			rowHolder.descriptionText.setTypeface(nameFont);
			
			rowView.setTag(rowHolder);
		} else {
			rowView = convertView;
			rowHolder = (PollTypeRowHolder) rowView.getTag();
		}
		
		PollTypeInfo entry = (PollTypeInfo) this.getItem(position);
		// Position tags are refreshed on every bind because a recycled row may now stand at a
		// different position.
		rowHolder.imageView.setTag(Integer.valueOf(position));
		rowHolder.nameText.setTag(Integer.valueOf(position));
		rowHolder.descriptionText.setTag(Integer.valueOf(position));
		
		rowHolder.nameText.setText(entry.getTitle());
		rowHolder.descriptionText.setText(entry.getDescription());
		rowHolder.imageView.setImageDrawable(entry.getIcon());
		
		return rowView;
	}
}
