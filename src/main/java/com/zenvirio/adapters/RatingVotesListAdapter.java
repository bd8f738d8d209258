/*
 * Shows the star-rating votes for a poll, one row each with the voter's picture, a sentence naming
 * the voter and the stars given, a rating bar and a formatted time. Each vote's numeric code is
 * turned into both the star text and the bar value. Rows are reused through a
 * RatingVotesViewHolder stored as each view's tag, and refresh swaps the list contents in place.
 */
package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.submission.api.model.Submission;

import java.util.Date;
import java.util.List;

public class RatingVotesListAdapter extends BaseAdapter {

	private List<Submission> votes= null;
	private Context context= null;
	private LayoutInflater inflater= null;
	private DateFormatter dateFormatter= null;
	private TypefaceProvider typefaces= null;
	
	public RatingVotesListAdapter(Context context, List<Submission> votes) {
		this.context= context;
		this.inflater= (LayoutInflater) 
				this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference and may be null. getCount then reports 0 rows, but refresh
		// would throw on clear and only log the error.
		this.votes= votes;
		// One shared formatter is used for all rows.
		this.dateFormatter= DateFormatter.getInstance();
	}
	
	public void refresh(List<Submission> votes) {
		try {
			this.votes.clear();
			this.votes.addAll(votes);
			notifyDataSetChanged();
		} catch(Exception e) {
			e.printStackTrace();
			Log.d("RatingVotesListAdapter", "::Error refreshing votes list.");
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "RatingVotesListAdapter::refresh");
		}
	}
	
	@Override
	public int getCount() {
		return (votes== null) ? 0 : votes.size();
	}

	@Override
	public Object getItem(int position) {
		return (votes== null) ? null : votes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the submission keys, so they follow the vote rather than its row index.
		return (votes== null) ? -1 : votes.get(position).getKey();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RatingVotesViewHolder holder= null;
		
		if(convertView== null) {
			convertView= inflater.inflate(R.layout.row_rating_votes_entry, null);
			holder= new RatingVotesViewHolder();
			holder.profilePic= (RoundedImageView) convertView.findViewById(R.id.rating_vote_row_profile_pic);
			holder.vote= (TextView) convertView.findViewById(R.id.rating_votes_row_vote);
			holder.rating= (RatingBar) convertView.findViewById(R.id.rating_votes_row_rating);
			holder.time= (TextView) convertView.findViewById(R.id.rating_votes_row_time);
			
			if(typefaces== null) {
				typefaces= new TypefaceProvider(this.context);
			}
			
			Typeface proximaNova= typefaces.getSemiBoldTypeface();
			// The typeface is applied only when the provider returns one. Otherwise the layout's
			// default face stays.
			if(proximaNova!= null) {
				holder.vote.setTypeface(proximaNova);
				holder.time.setTypeface(proximaNova);
			}
			
			convertView.setTag(holder);
		} else {
			holder= (RatingVotesViewHolder) convertView.getTag();
		}

		Submission vote= (Submission) getItem(position);
		
		byte[] photo= vote.getProfileImageBytes();
		// A vote without image bytes gets the bundled backup picture, decoded from resources on
		// each bind.
		if(photo!= null) {
			Bitmap photoBitmap= CommonUtils.bitmapFromBytes(photo);
			holder.profilePic.setImageBitmap(photoBitmap);
		} else {
			Bitmap avatar= BitmapFactory.decodeResource(context.getResources(), R.drawable.backup_profile_pic);
			holder.profilePic.setImageBitmap(avatar);
		}
		
		// Voters without a display name are shown under this default name.
		String displayName= "A VotR";
		if(vote.getUserDisplayName()!= null) {
			displayName= vote.getUserDisplayName();
		}
		String voteTextStr= displayName+" "+context.getString(R.string.rating_votes_entry_gave_rating);
		voteTextStr+= " ";
		// Vote codes encode the number of stars given
		switch(vote.getVoteSelected()) {
			case 1555:
				voteTextStr+= context.getString(R.string.rating_votes_entry_five_stars);
				holder.rating.setRating(5);
				break;
				
			case 1444:
				voteTextStr+= context.getString(R.string.rating_votes_entry_four_stars);
				holder.rating.setRating(4);
				break;
				
			case 1333:
				voteTextStr+= context.getString(R.string.rating_votes_entry_three_stars);
				holder.rating.setRating(3);
				break;
				
			case 1222:
				voteTextStr+= context.getString(R.string.rating_votes_entry_two_stars);
				holder.rating.setRating(2);
				break;
				
			case 1111:
				voteTextStr+= context.getString(R.string.rating_votes_entry_one_stars);
				holder.rating.setRating(1);
				break;
				
			case 1000:
				voteTextStr+= context.getString(R.string.rating_votes_entry_zero_stars);
				holder.rating.setRating(0);
				break;
		}
		
		holder.vote.setText(voteTextStr);
		// The timestamp is used as milliseconds since the epoch, which is what the Date
		// constructor expects.
		String timeText= dateFormatter.formatDate(new Date(vote.getTimestamp()));
		holder.time.setText(timeText);
		
		return convertView;
	}
}
