/*
 * Feeds a list of answer options into rows that show a position marker beside each option's text
 * and highlight one chosen row. The constructor fixes a mode: mode 0 numbers rows from 1 and mode
 * 1 takes markers from a separate label list. Each row view gets an AnswerOptionViewHolder as its
 * tag, so a recycled row skips the view lookups. Calling setSelectedPosition or setLabels redraws
 * the rows.
 */
package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.TypefaceProvider;

import java.util.ArrayList;
import java.util.List;

public class AnswerOptionsListAdapter extends BaseAdapter {

	private List<String> options= null;
	private Context context= null;
	private LayoutInflater inflater;
	private TypefaceProvider typefaces= null;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called with a row
	 * index.
	 */
	private int selectedPosition= -1;
	private int mode= -1;
	private List<String> labels= null;
	
	public AnswerOptionsListAdapter(Context context, List<String> options, int mode) {
		this.context= context;
		if(options== null) {
			this.options= new ArrayList<String>();
		} else {
			this.options= options;
		}
		this.mode= mode;
		// In mode 1 the labels start empty, and getView reads labels.get(position). setLabels must
		// therefore supply at least one label per option before rows are drawn.
		if(this.mode== 1) {
			this.labels= new ArrayList<String>();
		}
		this.inflater= (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typefaces= new TypefaceProvider(context);
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition= position;
		// Redrawing the rows is what moves the highlight; without it the old row would stay
		// coloured until the list next refreshed.
		notifyDataSetChanged();
	}
	
	public void setLabels(List<String> labels) {
		this.labels = labels;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (options== null) ? 0 : options.size();
	}
	@Override
	public Object getItem(int position) {
		return (options== null) ? null : options.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes whenever options move.
		return (options== null) ? -1 : position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AnswerOptionViewHolder holder= null;
		
		if(convertView== null) {
			convertView= this.inflater.inflate(R.layout.row_answer_text_option, null);
			holder= new AnswerOptionViewHolder();
			holder.layout= (LinearLayout) convertView.findViewById(R.id.row_answer_text_option_layout);
			holder.positionText= (TextView) convertView.findViewById(R.id.row_answer_text_option_position_text);
			holder.text= (TextView) convertView.findViewById(R.id.row_answer_text_option_text);
			
			if(typefaces== null) {
				typefaces= new TypefaceProvider(this.context);
			}
			
			convertView.setTag(holder);
		} else {
			holder= (AnswerOptionViewHolder) convertView.getTag();
		}
	
		// The row index is tagged on both text views each time the row is bound, so a recycled
		// view carries its current position.
		holder.positionText.setTag(position);
		holder.text.setTag(position);
		
		Typeface proximaNovaSemiBold= typefaces.getBoldTypeface();
		Typeface proximaNovaLight= typefaces.getSemiBoldTypeface();
		// The position marker gets the bold face and the option text the semibold face. Both are
		// reapplied on every bind.
		holder.positionText.setTypeface(proximaNovaSemiBold);
		holder.text.setTypeface(proximaNovaLight);
		
		// Mode 0 numbers the options, mode 1 uses the supplied labels
		if(this.mode== 0) {
			// Row index 0 shows "1.", index 4 shows "5.".
			holder.positionText.setText((position+1)+".");
			// The trailing newline leaves an empty line below each option's text.
			holder.text.setText(options.get(position)+"\n");
		} else if(this.mode== 1) {
			holder.positionText.setText(labels.get(position));
			holder.text.setText(options.get(position)+"\n");
		}
		
		// Both branches set the background and marker colours. A recycled view that was once the
		// selected row would otherwise keep its highlight.
		if(this.selectedPosition== position) {
			holder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.green_theme_votr_green_medium));
			holder.positionText.setTextColor(this.context.getResources().getColor(R.color.white));
		} else {
			holder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
			holder.positionText.setTextColor(this.context.getResources().getColor(R.color.green_theme_votr_green_medium));
		}
		
		return convertView;
	}

}
