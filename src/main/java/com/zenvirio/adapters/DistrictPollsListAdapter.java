package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pinterest.pinit.PinIt;
import com.zenvirio.R;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.fragments.DistrictPollsFragment;
import com.zenvirio.controls.BookmarkImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;

import java.util.Date;
import java.util.List;

/**
 * List adapter for poll rows. It is also the click listener for every button in each row. A click
 * is mapped back to its poll through the Integer position tag set in getView. The call is then
 * passed to the fragment tagged "DistrictPollsFragment".
 */
public class DistrictPollsListAdapter extends BaseAdapter
									  implements View.OnClickListener {
	
	/* User defined class members */
	public static String TAG = "DistrictPollsListAdapter";
	
	/**
	 * The polls list is held by reference and not copied. refresh clears and refills this same
	 * list, so the list must be mutable, and the caller holding it sees every change.
	 */
	private Context context;
	private LayoutInflater inflater = null;
	private List<Poll> polls;
	private List<Submission> votes;
	private List<BookmarkedPoll> bookmarks;
	
	private DateFormatter dateFormatter = null;	
	/**
	 * Per-row scratch state that is recomputed on every bind. Its value only holds for the row
	 * bound most recently.
	 */
	private Boolean isOwnPoll = false;
	
	TypefaceProvider fontProvider = null;
	
/*-----------------------------------------------------------------------------------------------*/
	public DistrictPollsListAdapter(Context context, 
									List<Poll> polls, 
									List<Submission> votes,
									List<BookmarkedPoll> bookmarks) {		
		// Save off the context
		this.context = context;
		
		// Get a new layout inflater.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Set the private data member references.
		this.polls = polls;
		// Votes and bookmarks may be null; getView checks both before use.
		this.votes = votes;
		this.bookmarks = bookmarks;
		
		// Instantiate the date formatter utility class
		this.dateFormatter = DateFormatter.getInstance();
	}
	
/*-----------------------------------------------------------------------------------------------*/
	public Poll getPoll(int position) {
		return this.polls.get(position);
	}
	
/*-----------------------------------------------------------------------------------------------*/
	/* This method accepts a list of polls and clears the old data, replacing it with the fresh set */
	public void refresh(List<Poll> polls, 
						 List<Submission> votes,
						 List<BookmarkedPoll> bookmarks) {
		
		// Votes and bookmarks are swapped before the poll list is touched. If clear() throws, the
		// new votes and bookmarks stay in place while the old polls remain, and no change
		// notification is sent.
		try {			
			// Update the vote and bookmark references.
			this.votes = votes;			
			this.bookmarks = bookmarks;
			
			// Remove the old data from the model
			this.polls.clear();
			
			// Add the new objects to the model
			if (null != polls) {
				// A null new list leaves the adapter empty. Passing the list object the adapter
				// already holds also ends empty, because clear() runs before addAll().
				this.polls.addAll(polls);
			}
			
			// Notify that the data has changed for the list
			this.notifyDataSetChanged();
		}
		catch (UnsupportedOperationException ex) {
			// Reached when the held list is unmodifiable. Every failure in this method is logged
			// and swallowed rather than rethrown.
			Log.d(TAG, "Error removing objects from list.");
			ex.printStackTrace();
			
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", TAG + "::refresh");
		}
		catch (NullPointerException npe) {
			Log.d(TAG, "NullPointerException in refresh() in DistrictPollsListAdapter");
			npe.printStackTrace();
			
			Crashlytics.logException(npe);
			Crashlytics.setString("current_action", TAG + "::refresh");
		}
		catch (Exception ex) {
			Log.d(TAG, "Exception in refresh() in DistrictPollsListAdapter");
			ex.printStackTrace();
			
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", TAG + "::refresh");
		}
	}

/*-----------------------------------------------------------------------------------------------*/
	@Override
	public int getCount() {
		// Requires a non-null list; the constructor stores whatever it is given.
		return this.polls.size();
	}

/*-----------------------------------------------------------------------------------------------*/
	@Override
	public Object getItem(int position) {
		return getPoll(position);
	}

/*-----------------------------------------------------------------------------------------------*/
	@Override
	public long getItemId(int position) {
		// Returns the index of the first poll equal to this one. It matches the position unless an
		// equal poll appears earlier, and ids do not stay fixed across refreshes.
		return polls.indexOf(polls.get(position));
	}

/*-----------------------------------------------------------------------------------------------*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		 
		// Define the reference for the 'view holder'
		PollEntryViews viewHolder = null;
		
		// Recycled rows arrive with their old state. That is why every view whose look depends on
		// the poll is set on both branches further down.
		if (null == convertView) {
			// Inflate a new view from the row_white_poll_entry layout.
			convertView = inflater.inflate(R.layout.row_white_poll_entry, null);			
			
			// Instantiate the view holder member references and cache them off.
			viewHolder = new PollEntryViews();
			
			// Get the overflow menu button and set the onClick event handler.
			viewHolder.menuShowButton = (ImageButton) convertView.findViewById(R.id.poll_entry_menu_show);
			viewHolder.menuShowButton.setOnClickListener(this);
			viewHolder.menuEntriesLayout = (RelativeLayout) convertView.
					   findViewById(R.id.poll_entry_menu_entries_layout);
			
			// Get the member references to the views in the entry
			viewHolder.profileImage = (RoundedImageView) 
					convertView.findViewById(R.id.poll_entry_profile_image);
			viewHolder.profileImage.setOnClickListener(this);			
			viewHolder.questionText = (TextView) 
					convertView.findViewById(R.id.poll_entry_question_text);
			viewHolder.posterText = (TextView)
					convertView.findViewById(R.id.poll_entry_poster);
			viewHolder.postDateText = (TextView) 
					convertView.findViewById(R.id.poll_entry_post_date);
			viewHolder.votedDateText = (TextView)
					convertView.findViewById(R.id.poll_entry_voted_date);
				
			// Set an onclick listener for the share button.
			viewHolder.shareButton = (ImageButton) convertView.findViewById(R.id.poll_entry_share);
			// Position tags set here are overwritten on every bind below. Without that, a recycled
			// row would report the position it was first built for.
			viewHolder.shareButton.setTag(Integer.valueOf(position));
			viewHolder.shareButton.setOnClickListener(this);
			
			// Set an onclick listener for the report button.
			viewHolder.reportButton = (ImageButton) convertView.findViewById(R.id.poll_entry_report);
			viewHolder.reportButton.setTag(Integer.valueOf(position));
			viewHolder.reportButton.setOnClickListener(this);
			
			// Set an onclick listener for the delete button.
			viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.poll_entry_delete);
			viewHolder.deleteButton.setTag(Integer.valueOf(position));
			viewHolder.deleteButton.setOnClickListener(this);
			
			// Get the bookmark button and set its onClick() handler.
			viewHolder.bookmarkButton = 
					(BookmarkImageButton) convertView.findViewById(R.id.poll_entry_bookmark);
			viewHolder.bookmarkButton.setTag(Integer.valueOf(position));
			viewHolder.bookmarkButton.setOnClickListener(this);
			
			// Get the Facebook, Twitter, and Google+ Share Buttons
			viewHolder.facebookShareButton = 
					(ImageButton) convertView.findViewById(R.id.poll_entry_facebook_share);
			viewHolder.facebookShareButton.setTag(Integer.valueOf(position));
			viewHolder.facebookShareButton.setOnClickListener(this);
			
			viewHolder.twitterShareButton = 
					(ImageButton) convertView.findViewById(R.id.poll_entry_twitter_share);
			viewHolder.twitterShareButton.setTag(Integer.valueOf(position));
			viewHolder.twitterShareButton.setOnClickListener(this);
			
			viewHolder.gplusShareButton = 
					(ImageButton) convertView.findViewById(R.id.poll_entry_gplus_share);
			viewHolder.gplusShareButton.setTag(Integer.valueOf(position));
			viewHolder.gplusShareButton.setOnClickListener(this);
		
			// Find the pinterest button.
			viewHolder.pinterestShareButton = 
					(ImageButton) convertView.findViewById(R.id.poll_entry_pinterest_share);
			viewHolder.pinterestShareButton.setTag(Integer.valueOf(position));
			viewHolder.pinterestShareButton.setOnClickListener(this);
			
			// Find the instagram button.
			viewHolder.instagramShareButton = 
					(ImageButton) convertView.findViewById(R.id.poll_entry_instagram_share);
			// This button gets its position tag only in the per-bind block below.
			viewHolder.instagramShareButton.setOnClickListener(this);
			
			// Get references to the status and total votes text views.
			viewHolder.statusText = ((TextView) convertView.findViewById(R.id.poll_entry_status));
			viewHolder.totalVotesText = 
					((TextView) convertView.findViewById(R.id.poll_entry_total_votes));
			
			// Get the category text view, which lies next to the district symbol.
			viewHolder.categoryText = 
					((TextView) convertView.findViewById(R.id.poll_entry_category));			
			
			// Apply the appropriate custom font(s) to the text views.
			if (null == fontProvider) {
				// One provider is created lazily and shared by all rows.
				fontProvider = new TypefaceProvider(context);
			}
			
			Typeface fontAwesomeTypeface = fontProvider.getPrimaryTypeface();
			Typeface primaryTypeface = fontProvider.getSecondaryTypeface();
			
			// Fonts are applied once per inflated row, and only when both typefaces loaded;
			// otherwise the layout's default fonts stay. The provider's primary typeface goes to
			// the poster and status texts, and the secondary one to the rest.
			if (null != primaryTypeface && null != fontAwesomeTypeface) {
				// Set the default font for the question
				viewHolder.questionText.setTypeface(primaryTypeface);
				
				// Set the default font for the poster text
				viewHolder.posterText.setTypeface(fontAwesomeTypeface);
				
				// Set the default font for the post date
				viewHolder.postDateText.setTypeface(primaryTypeface);
				
				// Set the default font for the voted date time view
				viewHolder.votedDateText.setTypeface(primaryTypeface);
				
				// Set the default font for the total votes view
				viewHolder.totalVotesText.setTypeface(primaryTypeface);
				
				// Set the default font for the category text view
				viewHolder.categoryText.setTypeface(primaryTypeface);
				
				// Finally, set the default font for the status text view
				viewHolder.statusText.setTypeface(fontAwesomeTypeface);
			}
			
			// Attach the view holder object to the convert view
			convertView.setTag(viewHolder);
		}
		else {
			// Extract the viewholder object from the convert view
			viewHolder = (PollEntryViews) convertView.getTag();
		}
		
		// Set the position for relevant views.
		viewHolder.profileImage.setTag(Integer.valueOf(position));
		// onClick reads these tags to find the poll, so they must match the position being bound.
		viewHolder.shareButton.setTag(Integer.valueOf(position));
		viewHolder.reportButton.setTag(Integer.valueOf(position));
		viewHolder.deleteButton.setTag(Integer.valueOf(position));
		viewHolder.bookmarkButton.setTag(Integer.valueOf(position));
		viewHolder.facebookShareButton.setTag(Integer.valueOf(position));
		viewHolder.twitterShareButton.setTag(Integer.valueOf(position));
		viewHolder.gplusShareButton.setTag(Integer.valueOf(position));
		viewHolder.pinterestShareButton.setTag(Integer.valueOf(position));
		viewHolder.instagramShareButton.setTag(Integer.valueOf(position));
		
		// Make any UI element visible or invisible based on feature-level 
		// flags we have currently set.
		if (AppConstants.facebookShareEnabled == false) {
			// These buttons are only ever hidden here and never set visible again. A row hidden
			// while a flag is false stays hidden.
			viewHolder.facebookShareButton.setVisibility(View.GONE);
		}
		if (AppConstants.twitterShareEnabled == false) {
			viewHolder.twitterShareButton.setVisibility(View.GONE);
		}
		if (AppConstants.googlePlusShareEnabled == false) {
			viewHolder.gplusShareButton.setVisibility(View.GONE);
		}
		if (AppConstants.pinterestShareEnabled == false) {
			viewHolder.pinterestShareButton.setVisibility(View.GONE);
		}
		if (AppConstants.instagramShareEnabled == false) {
			viewHolder.instagramShareButton.setVisibility(View.GONE);
		}
		
		// Obtain a reference to the current Poll object.
		Poll currentPoll = getPoll(position);
		
		// Set the current contents of the 'view holder' fields.
		viewHolder.profileImage.setImageBitmap(CommonUtils.
				   bitmapFromBytes(currentPoll.getProfileImageBytes()));
		viewHolder.questionText.setText(currentPoll.getQuestion());
		
		// Set the category text from the poll.
		viewHolder.categoryText.setText(currentPoll.getCategory());
		
		// Update the appearance of the district label based on the poll's district key.
		Long districtKey = currentPoll.getDistrictKey();
		// Both branches set background and text colour, since a recycled row keeps the previous
		// style.
		if (CommonUtils.isAboveTwentyFive(districtKey)) {
			viewHolder.categoryText.setBackground(context.
					    getResources().getDrawable(R.drawable.custom_district_label));
			viewHolder.categoryText.setTextColor(context.getResources().
					   getColor(R.color.green_theme_votr_green_medium));
		}
		else {
			viewHolder.categoryText.setBackground(context.
					    getResources().getDrawable(R.drawable.votr_district_label));
			viewHolder.categoryText.setTextColor(context.getResources().
					   getColor(R.color.green_theme_votr_grey));
		}
		
		// Show the status view for inactive polls.
		if (null != currentPoll.getIsActive() && 
				   false == currentPoll.getIsActive()) {
			// A null isActive counts as active; only an explicit false shows the status.
			viewHolder.statusText.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.statusText.setVisibility(View.GONE);
		}
		
		// Decide if the user is the poster of the model object.
		if (CurrentUser.getInstance().getEmail().equals(currentPoll.getUserEmail())) {
			// The current user's email must be non-null. A poll with a null email counts as
			// another user's.
			this.isOwnPoll = true;
		}
		else {
			this.isOwnPoll = false;
		}
		
		// Set the appropriate "poster" text.
		String posterText = "";
		if (isOwnPoll) {
			posterText = context.getString(R.string.you_posted_substring);
		}
		else {
			// The first name is used unless it is null, empty or the literal text "null". In those
			// cases the nickname follows the prefix instead.
			if (null != currentPoll.getUserFirstName() &&
					!currentPoll.getUserFirstName().equals("") && 
					!currentPoll.getUserFirstName().equals("null")) {
				
				posterText = context.getString(R.string.poster_question_substring) + 
						     " " + currentPoll.getUserFirstName();
			}
			else {
				posterText = context.getString(R.string.poster_question_substring) + 
						     " " + currentPoll.getUserNickname();
			}
		}
		viewHolder.posterText.setText(posterText);
				
		// Show the delete button if the logged in user is the poster of the poll.
		if (this.isOwnPoll) {
			// INVISIBLE keeps the report button's space in the layout, while the delete button is
			// removed entirely when hidden.
			viewHolder.reportButton.setVisibility(View.INVISIBLE);
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.reportButton.setVisibility(View.VISIBLE);
			viewHolder.deleteButton.setVisibility(View.GONE);
		}
		
		try {
			if (null != currentPoll.getAnonymous()) {
				currentPoll.getAnonymous();
			}
		}
		catch (NullPointerException npe) {
			// No action required here
		}
		
		// Set the appropriate bookmark drawable depending on whether bookmarks exist or not.
		if (null == bookmarks || bookmarks.size() == 0) {
			viewHolder.bookmarkButton.setImageDrawable(context.getResources().
					   getDrawable(R.drawable.ic_action_not_important));
			viewHolder.bookmarkButton.setIsBookmarked(false);
		}
		else {	
			// Linear scan per bound row; every bookmark's poll key must be non-null. The
			// isBookmarked state set below is what onClick reads to choose insert or delete.
			boolean found = false;
			for (BookmarkedPoll bookmark : bookmarks) {
				if (bookmark.getPollKey().equals(currentPoll.getKey())) {
					found = true;
					break;
				}
			}
			
			// Set the bookmark drawable and state.
			if (false == found) {
				viewHolder.bookmarkButton.setImageDrawable(context.getResources().
						   getDrawable(R.drawable.ic_action_not_important));
				viewHolder.bookmarkButton.setIsBookmarked(false);
			}
			else {
				viewHolder.bookmarkButton.setImageDrawable(context.getResources().
						   getDrawable(R.drawable.ic_action_important));
				viewHolder.bookmarkButton.setIsBookmarked(true);
			}
		}
		
		// Display the post date from the poll.
		String displayDate = dateFormatter.
				formatDate(new Date(currentPoll.getTimestamp()));
		// new Date takes milliseconds since the epoch, so the poll timestamp must be in
		// milliseconds.
		viewHolder.postDateText.setText(displayDate);
		
		// Display the 'voted' date from the submissions (if available).
		String votedDateString = "";
		viewHolder.votedDateText.setVisibility(View.GONE);
		if (null != votes && votes.size() > 0) {
			String pollUserEmail = votes.get(0).getUserEmail();
			
			// The first vote with this poll's key shows its date and ends the loop. If no vote
			// matches, the voted date is hidden.
			for (Submission vote : votes) {
				if (vote.getPollKey().equals(currentPoll.getKey())) {
					viewHolder.votedDateText.setVisibility(View.VISIBLE);
					votedDateString = dateFormatter.formatDate(new Date(vote.getTimestamp()));
					viewHolder.votedDateText.setText(context.
							getString(R.string.voted_date_substring) + " " + votedDateString);
					break;
				}
				else if (CurrentUser.getInstance().getEmail().equals(pollUserEmail)) {
					viewHolder.votedDateText.setVisibility(View.GONE);
				}
				else {
					viewHolder.votedDateText.setVisibility(View.GONE);
				}
			}
		}
		
		// Calculate the total number of votes thus far.
		Integer totalVotes = Integer.valueOf(0);
		// Type 206 sums six star tallies and type 202 sums two binary tallies, with null tallies
		// counting as zero. Other types need option tallies one to three non-null, since unboxing
		// a null throws; four and five are optional. Example: options 3, 4, 0 with four and five
		// null gives 7.
		if (currentPoll.getPollType() == 206) {
			Integer zeroStarVotes = (null != currentPoll.getZeroStarTally()) ? 
					currentPoll.getZeroStarTally() : 0;
			Integer oneStarVotes = (null != currentPoll.getOneStarTally()) ? 
					currentPoll.getOneStarTally() : 0;
			Integer twoStarVotes = (null != currentPoll.getTwoStarTally()) ? 
					currentPoll.getTwoStarTally() : 0;
			Integer threeStarVotes = (null != currentPoll.getThreeStarTally()) ? 
					currentPoll.getThreeStarTally() : 0;
			Integer fourStarVotes = (null != currentPoll.getFourStarTally()) ?
					currentPoll.getFourStarTally() : 0;
			Integer fiveStarVotes = (null != currentPoll.getFiveStarTally()) ?
					currentPoll.getFiveStarTally() : 0;
			
			totalVotes = zeroStarVotes + oneStarVotes + twoStarVotes + 
					threeStarVotes + fourStarVotes + fiveStarVotes;
		}
		else if (currentPoll.getPollType() == 202) {
			Integer yesVotes = (null != currentPoll.getBinaryOptionOneTally()) ?
					currentPoll.getBinaryOptionOneTally() : 0;
			Integer noVotes = (null != currentPoll.getBinaryOptionTwoTally()) ? 
					currentPoll.getBinaryOptionTwoTally() : 0;
			
			totalVotes = yesVotes + noVotes;
		}
		else {
			totalVotes = currentPoll.getOptionOneTally() + 
					currentPoll.getOptionTwoTally() + 
					currentPoll.getOptionThreeTally();
			
			if (null != currentPoll.getOptionFourTally()) {
				totalVotes = totalVotes + currentPoll.getOptionFourTally();
			}
			
			if (null != currentPoll.getOptionFiveTally()) {
				totalVotes = totalVotes + currentPoll.getOptionFiveTally();
			}
		}		
		
		// Set the total vote quantity.
		Integer pollVoteLimit = currentPoll.getPollVoteLimit();
		// The shown total is capped at the limit: 120 votes with a limit of 100 shows 100 of 100.
		// The limit must be non-null, because it is unboxed here and printed with toString below.
		if (totalVotes >= pollVoteLimit) {	
			totalVotes = pollVoteLimit;
		}
		
		String voteSubstring = totalVotes.toString() + " " + 
				context.getString(R.string.total_votes_substring_1) + 
				" " + currentPoll.getPollVoteLimit().toString() + 
				" " + context.getString(R.string.total_votes_substring_2);
		viewHolder.totalVotesText.setText(voteSubstring);
		
		return convertView;
	}

/*-----------------------------------------------------------------------------------------------*/
	@Override
	public void onClick(View v) {
		// Apart from the overflow toggle, each case resolves the poll from the clicked view's
		// Integer tag. It then finds the fragment by tag, which needs context to be a
		// DistrictPollsActivity.
		switch (v.getId()) {
			case R.id.poll_entry_menu_show:
				// Show/hide the overflow menu
				try {
					// Extract the relative layout
					RelativeLayout entriesLayout = (RelativeLayout) ((ViewGroup)
													v.getParent()).findViewById(R.id.poll_entry_menu_entries_layout);
					
					// The layout is searched among the button parent's descendants. Any state
					// other than GONE, including INVISIBLE, toggles to GONE.
					if (null != entriesLayout) {
						if (View.GONE == entriesLayout.getVisibility()) {
							entriesLayout.setVisibility(View.VISIBLE);
						}
						else {
							entriesLayout.setVisibility(View.GONE);
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();					
				}
				
				break;
			case R.id.poll_entry_share:
				// Get the poll object entry referenced by the button.
				try {
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
					
					// Extract the poll key for the fragment
					Long pollKey = currentPoll.getKey();
					
					// Get the current fragment reference
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");
					
					if (null != fragment) {
						// The boolean tells the fragment whether the current user posted this
						// poll.
						if (currentPoll.getUserEmail().
								equals(CurrentUser.getInstance().getEmail())) {
							fragment.shareButtonClicked(true, pollKey);
						}
						else {
							fragment.shareButtonClicked(false, pollKey);
						}
					}	
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + "::onClick::Share Button");
				}
				break;
			case R.id.poll_entry_facebook_share:
				// Get the poll object entry referenced by the button.
				try {
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
					
					Long pollKey = currentPoll.getKey();
					
					// Get the current fragment reference
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");
					
					if (null != fragment) {
						if (currentPoll.getUserEmail().
								equals(CurrentUser.getInstance().getEmail())) {
							fragment.facebookShareClicked(true, currentPoll);
						}
						else {
							fragment.facebookShareClicked(false, currentPoll);
						}
					}	
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + 
									 "::onClick::Facebook Share Button");
				}
				break;
			case R.id.poll_entry_twitter_share:
				// Get the current poll and then capture the graphic
				Uri statsImageFileUri = null;
				
				try {
					// The snapshot comes from the view three levels above the button, and its
					// drawing cache stays enabled afterwards. If capture fails, the break leaves
					// the switch before the fragment is called.
					View topViewParent = (View) (((ViewGroup) v.getParent()).getParent());
					topViewParent = (View) topViewParent.getParent();
					topViewParent.setDrawingCacheEnabled(true);
					Bitmap composeBitmap = topViewParent.getDrawingCache();					
					
					// Create a shareable file uri for Twitter.
					statsImageFileUri = CommonUtils.saveBitmapAsFileUri(context, composeBitmap);				
				}
				catch (Exception ex) {
					ex.printStackTrace();					
					
					// Show an error to the user.
					Toast.makeText(context, 
								   context.getString(R.string.error_cannot_create_pinterest_graphic), 
								   Toast.LENGTH_SHORT).show();
										
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + 
									 "::onClick::Twitter Share Button");					
					break;
				}
				
				try {
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
					
					Long pollKey = currentPoll.getKey();
					
					// Get the current fragment reference
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");
					
					if (null != fragment) {
						if (currentPoll.getUserEmail().
								equals(CurrentUser.getInstance().getEmail())) {
							fragment.twitterShareClicked(true, currentPoll, statsImageFileUri);
						}
						else {
							fragment.twitterShareClicked(false, currentPoll, statsImageFileUri);
						}
					}	
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + 
									 "::onClick::Twitter Share Button");
				}
				break;
			case R.id.poll_entry_gplus_share:
				try {
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
					
					// Get the current fragment reference
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");
					
					if (null != fragment) {
						if (currentPoll.getUserEmail().
								equals(CurrentUser.getInstance().getEmail())) {
							fragment.gplusShareClicked(true, currentPoll);
						}
						else {
							fragment.gplusShareClicked(false, currentPoll);
						}
					}	
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + 
									 "::onClick::Twitter Share Button");
				}
				break;
			case R.id.poll_entry_pinterest_share:
				/*
				 * NOTE: Pinterest sharing goes through the Pinterest app, which must be 
				 * version 1.3 or greater. If it is not available, notify the user.
				 */
				Log.d(TAG, "Pinterest clicked.");
				// Sharing goes ahead only when PinIt.meetsRequirements() returns true; otherwise a toast is shown.
				if (PinIt.meetsRequirements()) {
					// Get the current poll and then capture the graphic
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());

					String statsImageFileUrl;

					try {						
						// Extract the outermost view from the parent list view entry
						View currentPollEntryView = (View) ((ViewGroup) v.getParent()).getParent();
						// Same three-level snapshot as the Twitter case.
						currentPollEntryView = (View) currentPollEntryView.getParent();
						currentPollEntryView.setDrawingCacheEnabled(true);
						Bitmap composeBitmap = currentPollEntryView.getDrawingCache();

						// Create a shareable content url for Pinterest.
						statsImageFileUrl = CommonUtils.
								saveBitmapAsContentUrl(context, composeBitmap);
					}
					catch (Exception ex) {
						ex.printStackTrace();					
						
						// Show an error to the user.
						Toast.makeText(context, 
									   context.getString(R.string.error_cannot_create_pinterest_graphic), 
									   Toast.LENGTH_SHORT).show();

						Crashlytics.logException(ex);
						Crashlytics.setString("current_action", TAG + 
										 "::onClick::Pinterest Share Button");						
						// This break exits the whole switch, so the fragment is never called
						// without an image URL.
						break;
					}

					// Get the current fragment reference
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");

					if (null != fragment) {
						if (currentPoll.getUserEmail().
								equals(CurrentUser.getInstance().getEmail())) {
							fragment.shareToPinterest(true, Uri.parse(statsImageFileUrl), currentPoll);
						}
						else {
							fragment.shareToPinterest(false, Uri.parse(statsImageFileUrl), currentPoll);
						}
					}	
				}
				else {
					// Present a toast notifying the user to install the app.
					Toast.makeText(context, 
								   "Pinterest 1.3 or greater must be installed on your device.", 
								   Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.poll_entry_instagram_share: {
				// Get the current poll and then capture the graphic
				Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
				String instagramShareImageUrl;

				try {
					// Extract the outermost view from the parent list view entry
					View currentPollEntryView = (View) ((ViewGroup) v.getParent()).getParent();
					currentPollEntryView.setDrawingCacheEnabled(true);

					// Bitmap options (mutable, unscaled)
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inMutable = true;
					bitmapOptions.inScaled = false;
					// Obtain the drawing cache reference from the top-level view element
					Bitmap intermediateBitmap = currentPollEntryView.getDrawingCache();
					
					// Create an instagram compose bitmap.
					Bitmap composeBitmap = CommonUtils.composeInstagramShareImage(context, intermediateBitmap);

					// Create a shareable content url for our share image.
					instagramShareImageUrl = CommonUtils.saveBitmapAsContentUrl(context, composeBitmap);
					
					// Destroy our drawing cache.
					currentPollEntryView.destroyDrawingCache();
					
					// Force garbage collection
					System.gc();
				}
				catch (Exception ex) {
					ex.printStackTrace();					
					
					// Show an error to the user.
					Toast.makeText(context, 
								   context.getString(R.string.error_cannot_create_instagram_graphic), 
								   Toast.LENGTH_SHORT).show();

					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + 
									 "::onClick::Instagram Share Button");
					break;
				}

				// Get the current fragment reference
				DistrictPollsFragment fragment = (DistrictPollsFragment)
						 ((DistrictPollsActivity) context).getFragmentManager().
						 findFragmentByTag("DistrictPollsFragment");
				
				boolean isAnonymous = false;
				// A null anonymous flag counts as not anonymous.
				if (null != (currentPoll.getAnonymous()) && 
						currentPoll.getAnonymous() == true) {
					isAnonymous = true;
				}
				
				if (null != fragment) {
					if (currentPoll.getUserEmail().
							equals(CurrentUser.getInstance().getEmail())) {
						fragment.shareToInstagram(true, 
								  				  isAnonymous,
												  Uri.parse(instagramShareImageUrl),
												  currentPoll);
					}
					else {
						fragment.shareToInstagram(false, 
								  				  isAnonymous, 
												  Uri.parse(instagramShareImageUrl), 
												  currentPoll);
					}
				}	
				break;
			}
			case R.id.poll_entry_profile_image:
				try {
					// Display the user profile.
					Integer position  = ((Integer) v.getTag());
					// A view without a position tag is ignored.
					if (null != position) {
						Poll currentPoll = getPoll(position.intValue());
						
						// Check if the poll was posted as anonymous.
						boolean postedAnonymously = false;
						try {
							if (null != currentPoll.getAnonymous()) {
								postedAnonymously = currentPoll.getAnonymous();
							}
						}
						catch (NullPointerException npe) {
							// No action required here
						}
						
						// Anonymous posters' profiles are never opened; a toast is shown instead.
						if (postedAnonymously) {
							// Show a toast explaining that the user's profile is anonymous.
							Toast.makeText(context, 
										   context.getString(R.string.error_cannot_view_anonymous_profile), 
										   Toast.LENGTH_SHORT).show();
						}
						else {
							// Get the poster's email.
							String userEmail = getPoll(position.intValue()).getUserEmail();
							
							// Obtain a reference to the current fragment.
							DistrictPollsFragment fragment  =  (DistrictPollsFragment) 
									 ((DistrictPollsActivity) context).getFragmentManager().
									 findFragmentByTag("DistrictPollsFragment");
							
							// Notify the fragment holding this adapter that we need to show the users profile.
							if (null != fragment) {
								fragment.viewUserProfile(userEmail);
							}
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + "::onClick:: Profile Pic");
				}
				break;
			case R.id.poll_entry_delete:
				// Call the delete method on the parent fragment.
				try {
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
					
					// Get the current fragment reference
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");
					
					if (null != fragment) {
						// The delete button is visible only on the current user's own polls.
						fragment.deleteButtonClicked(currentPoll);
					}	
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + "::onClick::Delete Button");
				}
				break;
			case R.id.poll_entry_bookmark:
				// Get a reference to the currently clicked bookmark object.
				try {
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
					// Insert or delete is chosen from the button's isBookmarked state, set during
					// the last bind, not from the bookmark list.
					BookmarkImageButton bookmarkButton = (BookmarkImageButton) v;
					
					// Get the current fragment reference.
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");
					
					// Handle the insertion case (user "bookmarks a poll").
					if (false == bookmarkButton.getIsBookmarked()) {						
						if (null != fragment) {
							fragment.insertBookmark(currentPoll);
						}
					}
					else {	// Handle the deletion case (user "unbookmarks a poll").
						if (null != fragment) {
							fragment.deleteBookmark(currentPoll);
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + "::onClick::Bookmark Button");
				}
				break;
			case R.id.poll_entry_report:
				// Get the current fragment reference and call the alert method to report object
				try {
					Poll currentPoll = getPoll(((Integer) v.getTag()).intValue());
					
					// Get the current fragment reference
					DistrictPollsFragment fragment = (DistrictPollsFragment)
							 ((DistrictPollsActivity) context).getFragmentManager().
							 findFragmentByTag("DistrictPollsFragment");
					
					if (null != fragment) {
						fragment.reportPoll(currentPoll);
					}	
				}
				catch (Exception ex) {
					ex.printStackTrace();
					
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", TAG + "::onClick::Report Button");
				}
				break;
		}		
	}
}
