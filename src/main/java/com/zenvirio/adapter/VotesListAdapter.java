/*
 * Supplies list rows for a list of Submission votes, reusing recycled rows through a VoteRowHolder
 * kept in each row's tag. getView fills the picture from the submission's image bytes or a
 * fallback drawable, builds a sentence from the voter's name and vote code, and formats the
 * timestamp. refreshVotes swaps the contents of the list given to the constructor in place and
 * tells the attached view to redraw.
 */
package com.zenvirio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.controls.RoundedImageView;

import java.util.Date;
import java.util.List;

public class VotesListAdapter extends BaseAdapter {

	//region Properties
	
	private static String TAG = "VotesListAdapter";
	
	private Context context;

	private LayoutInflater inflater=null;

	/**
	 * Held by reference, so refreshVotes changes the caller's list too; it needs a different list
	 * object as its argument, since clearing this one first would also empty the source.
	 */
	private List<Submission> votes;

	private DateFormatter timeFormatter = null;
	
	/**
	 * Created on the first inflated row and reused for every later one.
	 */
	private TypefaceProvider fontProvider = null;

	//endregion

	//region Constructors

	public VotesListAdapter(Context context, List<Submission> votes) {

		this.context = context;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.votes = votes;

		this.timeFormatter = DateFormatter.getInstance();
	}

	//endregion

	//region Instance Methods

	public void refreshVotes(List<Submission> votes) {

		try {

			// If votes is null, addAll throws after the clear, leaving no rows and only a logged
			// error.
			this.votes.clear();

			this.votes.addAll(votes);

			// Notifying makes the attached view ask getCount and getView again for the new
			// contents.
			super.notifyDataSetChanged();

		} catch (Exception e) {

			e.printStackTrace();

			Log.d(TAG, "::Error refreshing votes list.");

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", TAG + "::refresh");
		}
	}

	//endregion

	//region BaseAdapter Overrides
	
	@Override
	public int getCount() {

		// A null list shows as zero rows.
		return votes == null ? 0 : votes.size();
	}

	@Override
	public Object getItem(int position) {

		return votes == null ? null : votes.get(position);
	}

	@Override
	public long getItemId(int position) {

		// indexOf returns the first equal element, so if positions 2 and 5 hold equal submissions,
		// position 5 also gets id 2.
		return votes == null ? -1 : votes.indexOf(votes.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View result = null;
		
		VoteRowHolder holder;

		// View lookups and font setup run only for newly inflated rows; recycled rows already
		// carry both in their holder.
		if (convertView == null) {

			result = inflater.inflate(R.layout.row_votes_entry, null);

			holder = new VoteRowHolder();

			holder.picture = (RoundedImageView)result.findViewById(R.id.vote_row_profile_pic);

			holder.voteText = (TextView)result.findViewById(R.id.votes_row_vote);

			holder.timeText = (TextView)result.findViewById(R.id.votes_row_time);

			if (fontProvider == null)
				fontProvider = new TypefaceProvider(context);

			Typeface font = fontProvider.getTypeface();

			if (font != null) {

				holder.voteText.setTypeface(font);

				holder.timeText.setTypeface(font);
			}

			result.setTag(holder);

		} else {

			result = convertView;

			// The tag is the holder set when the row was inflated, so convertView must be a row
			// this adapter built.
			holder = (VoteRowHolder)result.getTag();
		}

		Submission curVote = (Submission)this.getItem(position);

		byte[] profileBytes = curVote.getProfileImageBytes();

		// A submission without image bytes shows the bundled fallback picture, decoded again on
		// each such bind.
		if (profileBytes != null) {

			holder.picture.setImageBitmap(CommonUtils.bitmapFromBytes(profileBytes));

		} else {

			Bitmap bLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.backup_profile_pic);

			holder.picture.setImageBitmap(bLogo);
		}

		String voteText = curVote.getUserDisplayName() != null ? curVote.getUserDisplayName() : "A VotR";

		voteText = voteText + " " + context.getString(R.string.votes_entry_voted_on_substring);

		voteText += " ";

		// Plain and super votes for the same option share one label
		switch (curVote.getVoteSelected()) {

			// A code matching no case adds nothing, so the text ends with the substring and a
			// space.
			case 111:
			case 2111:
				voteText += "Option 1.";
				break;
			case 222:
			case 2222:
				voteText += "Option 2.";
				break;
			case 333:
				voteText += "Option 3.";
				break;
			case 444:
				voteText += "Option 4.";
				break;
			case 555:
				voteText += "Option 5.";
				break;
		}

		holder.voteText.setText(voteText);

		// Date takes the timestamp as milliseconds since the epoch.
		String timeString = timeFormatter.formatDate(new Date(curVote.getTimestamp()));

		holder.timeText.setText(timeString);

		return result;
	}

	//endregion
}
