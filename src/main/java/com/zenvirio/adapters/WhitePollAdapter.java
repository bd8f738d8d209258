/*
 * Binds a list of Poll objects to the rows of a list view and routes every tap inside a row to the
 * PollsFragment hosted by the PollListActivity the adapter was built with. refresh filters an
 * incoming poll list by category and, optionally, by the current user's email, then swaps the
 * result into the shared polls list and redraws. getView inflates or recycles a row, caches its
 * views in a PollEntryViewHolder, stores the row position in each clickable view's tag, and fills
 * text, visibility and icons from the poll, the user's votes and the bookmarks. onClick reads that
 * tag back to find the poll, and for image shares it first captures the row as a bitmap.
 */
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
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.fragments.PollsFragment;
import com.zenvirio.controls.BookmarkImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;

import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every button in every row, so one onClick handles all rows and
 * tells them apart by view id and tag.
 */
public class WhitePollAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Used for inflating, resources, strings and toasts. onClick casts it to PollListActivity to
	 * reach the fragment, so fragment-backed actions need it to be that activity.
	 */
	private Context context;
	/**
	 * Backing list for getCount, getItem and getItemId; while it is null the list reports zero
	 * rows.
	 */
	private List<Poll> polls=null;
	/**
	 * The user's submissions; getView looks up each poll's key here to decide whether to show a
	 * voted date.
	 */
	private List<Submission> votes=null;
	/**
	 * Searched by poll key in getView to pick the bookmark icon and state.
	 */
	private List<BookmarkedPoll> bookmarks=null;
	private LayoutInflater inflater=null;
	private DateFormatter dateFormatter=null;
	/**
	 * Reset on every getView call before it is read, so it only holds the own-poll result of the
	 * row bound last.
	 */
	private Boolean isOwnPoll=false;
	/**
	 * Created lazily on the first inflated row and then reused for all later rows.
	 */
	TypefaceProvider typefaceManager=null;
	
	/**
	 * The lists are kept by reference, not copied. refresh later clears and refills the polls
	 * list, so the list given here must be mutable.
	 */
	public WhitePollAdapter(Context context, List<Poll> polls, List<Submission> votes, List<BookmarkedPoll> bookmarks) {
		this.context=context;
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.polls=polls;
		this.votes=votes;
		this.bookmarks=bookmarks;
		dateFormatter=DateFormatter.getInstance();
	}
	
	/**
	 * Takes the new lists, filters the given polls in place by category and then by poster, and
	 * copies what remains into the adapter's own list. The removals change the caller's list. Any
	 * exception, such as a null category, is logged and reported, and the redraw is skipped, but
	 * votes and bookmarks have already been replaced by then.
	 */
	public void refresh(List<Poll> polls, List<Submission> votes, List<BookmarkedPoll> bookmarks, Boolean yesMinePollsOnly, String categoryToFilter){
		
		try{		
		
			this.votes=votes;
			this.bookmarks=bookmarks;
		
			// Both "All" and an empty string mean no category filter; any other value keeps only
			// polls whose category equals it exactly.
			if(!categoryToFilter.equals("All") && !categoryToFilter.equals("")){
				//filter by category first
				for(int i=0; i<polls.size(); i++){
					if(!polls.get(i).getCategory().equals(categoryToFilter)){
						polls.remove(i);
						// Stepping back after a removal makes the element that shifted into slot i
						// get checked too; e.g. in [A, B, C], removing B at i=1 moves C to index
						// 1, and i-- followed by i++ revisits index 1.
						i--;
					}
				}
			}
		
			if(yesMinePollsOnly){
				for(int i=0; i<polls.size(); i++){
					// Keeps only polls whose poster email equals the signed-in user's email.
					if(!polls.get(i).getUserEmail().equals(CurrentUser.getInstance().getEmail())){
						polls.remove(i);
						i--;
					}
				}
			}		
		
			// Clearing and refilling, instead of reassigning, keeps the list object given to the
			// constructor as the one the adapter reads.
			this.polls.clear();
			this.polls.addAll(polls);
		
			// Makes the list view call getView again for the visible rows with the new data.
			this.notifyDataSetChanged();
		
		}
		catch(Exception ex){
			Log.d("WhitePollAdapter", "Exception in refresh() in PollListAdapter");
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "WhitePollAdapter::refresh");
		}
	}

	@Override
	public int getCount() {
		return polls == null ? 0 : polls.size();
	}

	@Override
	public Object getItem(int position) {
		return polls == null ? null : polls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The poll's key serves as the row id; -1 when there is no list.
		return polls == null ? -1 : polls.get(position).getKey();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PollEntryViewHolder viewholder=null;
		View v=null;
		
		// Only a newly inflated row does the view lookups, listener wiring and font setup; a
		// recycled row reuses the holder stored in its tag.
		if(convertView==null){
			v=inflater.inflate(R.layout.row_white_poll_entry, null);
			viewholder=new PollEntryViewHolder();
			viewholder.menuButton=(ImageButton)v.findViewById(R.id.poll_entry_menu_show);
			// Every clickable child uses this adapter as its listener; onClick tells them apart by
			// id.
			viewholder.menuButton.setOnClickListener(this);
			viewholder.menuLayout=(RelativeLayout)v.findViewById(R.id.poll_entry_menu_entries_layout);
			viewholder.profileImage = (RoundedImageView)v.findViewById(R.id.poll_entry_profile_image);
			viewholder.profileImage.setOnClickListener(this);
			viewholder.questionText=(TextView)v.findViewById(R.id.poll_entry_question_text);
			viewholder.posterText=(TextView)v.findViewById(R.id.poll_entry_poster);
			viewholder.postDateText=(TextView)v.findViewById(R.id.poll_entry_post_date);
			viewholder.votedDateText=(TextView)v.findViewById(R.id.poll_entry_voted_date);
			viewholder.shareButton=(ImageButton)v.findViewById(R.id.poll_entry_share);
			viewholder.shareButton.setOnClickListener(this);
			viewholder.reportButton=(ImageButton)v.findViewById(R.id.poll_entry_report);
			viewholder.reportButton.setOnClickListener(this);
			viewholder.deleteButton=(ImageButton)v.findViewById(R.id.poll_entry_delete);
			viewholder.deleteButton.setOnClickListener(this);
			viewholder.bookmarkButton=(BookmarkImageButton)v.findViewById(R.id.poll_entry_bookmark);
			viewholder.bookmarkButton.setOnClickListener(this);
			viewholder.facebookShareButton = (ImageButton)v.findViewById(R.id.poll_entry_facebook_share);
			viewholder.facebookShareButton.setOnClickListener(this);
			viewholder.twitterShareButton = (ImageButton)v.findViewById(R.id.poll_entry_twitter_share);
			viewholder.twitterShareButton.setOnClickListener(this);
			viewholder.gplusShareButton = (ImageButton)v.findViewById(R.id.poll_entry_gplus_share);
			viewholder.gplusShareButton.setOnClickListener(this);
			viewholder.pinterestShareButton = (ImageButton)v.findViewById(R.id.poll_entry_pinterest_share);
			viewholder.pinterestShareButton.setOnClickListener(this);
			viewholder.instagramShareButton = (ImageButton)v.findViewById(R.id.poll_entry_instagram_share);
			viewholder.instagramShareButton.setOnClickListener(this);
			viewholder.totalVotesText=(TextView)v.findViewById(R.id.poll_entry_total_votes);
			viewholder.categoryText=(TextView)v.findViewById(R.id.poll_entry_category);
			viewholder.statusText=(TextView)v.findViewById(R.id.poll_entry_status);
			
			//set up fonts
			if(typefaceManager==null) typefaceManager=new TypefaceProvider(context);
			Typeface latoRegular=typefaceManager.getRegularTypeface();
			Typeface latoLight=typefaceManager.getLightTypeface();

			// Fonts are applied only when both typefaces loaded; otherwise the layout's default
			// fonts stay.
			if(latoLight!=null && latoRegular!=null){
				
				viewholder.questionText.setTypeface(latoLight);
				viewholder.posterText.setTypeface(latoRegular);
				viewholder.postDateText.setTypeface(latoLight);
				viewholder.votedDateText.setTypeface(latoLight);
				viewholder.totalVotesText.setTypeface(latoLight);
				viewholder.categoryText.setTypeface(latoLight);
				viewholder.statusText.setTypeface(latoRegular);
			}
			
			// Stored on the row so the else branch below can get the holder back without lookups.
			v.setTag(viewholder);
		}
		else {
			v=convertView;
			viewholder = (PollEntryViewHolder)v.getTag();
		}
		
		// Set on every bind, not just on inflation, because a recycled row may now show a
		// different position; onClick reads these tags to find the poll.
		viewholder.menuButton.setTag(position);
		viewholder.profileImage.setTag(position);
		viewholder.shareButton.setTag(position);
		viewholder.reportButton.setTag(position);
		viewholder.deleteButton.setTag(position);
		viewholder.bookmarkButton.setTag(position);
		viewholder.facebookShareButton.setTag(position);
		viewholder.twitterShareButton.setTag(position);
		viewholder.gplusShareButton.setTag(position);
		viewholder.pinterestShareButton.setTag(position);
		viewholder.instagramShareButton.setTag(position);
		
		// These flags only ever hide a share button here; nothing in this method makes one visible
		// again.
		if(AppConstants.facebookShareEnabled==false){
			viewholder.facebookShareButton.setVisibility(View.GONE);
		}
		if(AppConstants.twitterShareEnabled==false){
			viewholder.twitterShareButton.setVisibility(View.GONE);
		}
		if(AppConstants.googlePlusShareEnabled==false){
			viewholder.gplusShareButton.setVisibility(View.GONE);
		}
		if(AppConstants.pinterestShareEnabled==false){
			viewholder.pinterestShareButton.setVisibility(View.GONE);
		}
		if(AppConstants.instagramShareEnabled==false){
			viewholder.instagramShareButton.setVisibility(View.GONE);
		}
		
		Poll currentPoll=(Poll)getItem(position);
		
		viewholder.profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(currentPoll.getProfileImageBytes()));
		viewholder.questionText.setText(currentPoll.getQuestion());
		viewholder.categoryText.setText(currentPoll.getCategory());
		// Picks one of two label styles, background and text colour, chosen by
		// CommonUtils.isAboveTwentyFive on the poll's district key.
		if(CommonUtils.isAboveTwentyFive(currentPoll.getDistrictKey())){
			viewholder.categoryText.setBackground(context.getResources().getDrawable(R.drawable.custom_district_label));
			viewholder.categoryText.setTextColor(context.getResources().getColor(R.color.green_theme_votr_green_medium));
		}
		else {
			viewholder.categoryText.setBackground(context.getResources().getDrawable(R.drawable.votr_district_label));
			viewholder.categoryText.setTextColor(context.getResources().getColor(R.color.green_theme_votr_grey));
		}
		
		// A null isActive counts as active; the status label shows only when the flag is
		// explicitly false.
		if(currentPoll.getIsActive()!=null && currentPoll.getIsActive()==false){
			viewholder.statusText.setVisibility(View.VISIBLE);
		}
		else
			viewholder.statusText.setVisibility(View.GONE);
		
		// Compares the signed-in user's email with the poster's to pick the poster wording and
		// which of report or delete to show.
		if(CurrentUser.getInstance().getEmail().equals(currentPoll.getUserEmail())){
			isOwnPoll=true;
		}
		else{
			isOwnPoll=false;
		}
		
		String posterString=null;
		if(isOwnPoll){
			// if poll is your own
			posterString=context.getString(R.string.you_posted_substring);
		}
		else{
			// A first name that is null, empty or the literal text "null" falls back to the
			// nickname.
			if(currentPoll.getUserFirstName()!=null && 
					!currentPoll.getUserFirstName().equals("") && 
					!currentPoll.getUserFirstName().equals("null")) {
				//username substring here
				posterString=context.getString(R.string.poster_question_substring) + " " + currentPoll.getUserFirstName();
			}else {
				posterString=context.getString(R.string.poster_question_substring) + " " + currentPoll.getUserNickname();
			}
			
		}
		
		viewholder.posterText.setText(posterString);
		
		// hide the report and delete buttons depending on if it is your own poll
		if(isOwnPoll){
			// INVISIBLE keeps the report button's space in the layout, while GONE removes the
			// delete button's space.
			viewholder.reportButton.setVisibility(View.INVISIBLE);
			viewholder.deleteButton.setVisibility(View.VISIBLE);
		}
		else{
			viewholder.reportButton.setVisibility(View.VISIBLE);
			viewholder.deleteButton.setVisibility(View.GONE);
		}
		
		try{
			// read the anonymous flag; the result is not used
			if(currentPoll.getAnonymous()!=null){
				Boolean isAnonymous=currentPoll.getAnonymous();
				isAnonymous.booleanValue();
			}
		}
		catch(NullPointerException ex){
		}
		
	// update the bookmark button if the poll is in list of bookmarked polls
		if(bookmarks!=null && bookmarks.size()!=0){
			// A linear search through all bookmarks for each bound row. Both branches set the icon
			// and the state, because a recycled row may still carry the previous poll's bookmark
			// state.
			Boolean foundBookmark=false;
			for(BookmarkedPoll bookmark: bookmarks){
				if(bookmark.getPollKey().equals(currentPoll.getKey())){
					foundBookmark=true;
					break;
				}
			}
			
			if(foundBookmark){
				 viewholder.bookmarkButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_important));
				 // This stored state is what onClick reads to choose between adding and deleting
				 // the bookmark.
				 viewholder.bookmarkButton.setIsBookmarked(true);
			}
			else{
				viewholder.bookmarkButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_not_important));
				viewholder.bookmarkButton.setIsBookmarked(false);
			}
		}
		else{
			viewholder.bookmarkButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_not_important));
			viewholder.bookmarkButton.setIsBookmarked(false);
		}
		
		// conditionally set the related date and text according to if you voted for the current poll
		Date pollDate=new Date(currentPoll.getTimestamp().longValue());
		
		// The post date comes from the poll's timestamp, which the Date constructor takes as
		// milliseconds since the epoch.
		String pollDateString=dateFormatter.formatDate(pollDate);
		viewholder.postDateText.setText(pollDateString);
		
		// Hidden first so a recycled row does not keep another poll's voted date; it is shown only
		// when a submission matches this poll's key.
		viewholder.votedDateText.setVisibility(View.GONE);
		if(votes!=null && votes.size()>0){
			Date votedDate=null;
			String voterEmail=votes.get(0).getUserEmail();
			for(Submission vote: votes){
				
				// The first submission whose poll key matches wins; its timestamp becomes the
				// voted date and the loop stops.
				if(vote.getPollKey().equals(currentPoll.getKey())){
					
					viewholder.votedDateText.setVisibility(View.VISIBLE);
					votedDate=new Date(vote.getTimestamp().longValue());
					String votedDateString=dateFormatter.formatDate(votedDate);
					viewholder.votedDateText.setText(context.getString(R.string.voted_date_substring) + " " + votedDateString);
					break;
				}
				else{
					if(!CurrentUser.getInstance().getEmail().equals(voterEmail)){
						viewholder.votedDateText.setVisibility(View.GONE);
					}
					else
						viewholder.votedDateText.setVisibility(View.GONE);
				}
			}
		}
		
		// The total depends on the poll type code, and a tally counts as zero wherever it is
		// null-checked.
		Integer totalVotes=0;
		Integer value1=0;
		Integer value2=0;
		Integer totalValue=0;
		
		// Type 206 sums six star tallies, zero through five, in three pairs; e.g. tallies 1, 0, 2,
		// null, 3, 4 give 1+0, then 2+0, then 3+4, for a total of 10.
		if(currentPoll.getPollType()==206){
	       if(currentPoll.getZeroStarTally()!=null){
	              value1=currentPoll.getZeroStarTally();
	           }

	           if(currentPoll.getOneStarTally()!=null){
	              value2=currentPoll.getOneStarTally();
	           }

	           totalVotes=value1+value2;
	           
	           value1=0;
	              value2=0;

	              if(currentPoll.getTwoStarTally()!=null){
	                 value1=currentPoll.getTwoStarTally();
	              }
	              if(currentPoll.getThreeStarTally()!=null){
	                 value2=currentPoll.getThreeStarTally();
	              }
	              totalVotes+=value1+value2;

	              value1=0;
	              value2=0;
	              if(currentPoll.getFourStarTally()!=null){
	                 value1=currentPoll.getFourStarTally();
	              }
	              if(currentPoll.getFiveStarTally()!=null){
	                 value2=currentPoll.getFiveStarTally();
	              }
	              totalVotes+=value1+value2;
	        }
		
		else if(currentPoll.getPollType()==202){
	       // Type 202 sums the two binary option tallies.
	       if(currentPoll.getBinaryOptionOneTally()!=null){
	              value1=currentPoll.getBinaryOptionOneTally();
	           }

	           if(currentPoll.getBinaryOptionTwoTally()!=null){
	              value2=currentPoll.getBinaryOptionTwoTally();
	           }

	           totalVotes=value1+value2;
	           
		}
		
		else {			
			// For any other type, options one to three are unboxed directly, so they must be
			// non-null here; options four and five are added only when present.
			totalValue=currentPoll.getOptionOneTally()+currentPoll.getOptionThreeTally()+currentPoll.getOptionTwoTally();
			if(currentPoll.getOptionFourTally()!=null) totalValue+=currentPoll.getOptionFourTally();
			if(currentPoll.getOptionFiveTally()!=null) totalValue+=currentPoll.getOptionFiveTally();
			totalVotes=totalValue;
		}
		
		Integer maxVoteLimit=currentPoll.getPollVoteLimit();

		// Caps the shown count at the poll's vote limit; e.g. 12 votes with a limit of 10 shows
		// 10.
		if(totalVotes>=maxVoteLimit) totalVotes=maxVoteLimit;

		// The text reads: count, first substring, limit, second substring, separated by spaces.
		String votesText=totalVotes.toString() + " " + context.getString(R.string.total_votes_substring_1) +
					" " + currentPoll.getPollVoteLimit().toString() + " " + context.getString(R.string.total_votes_substring_2);
		
		viewholder.totalVotesText.setText(votesText);
			
		return v;
	}

	/**
	 * Dispatches on the clicked view's id. The row position comes from the tag set in getView, and
	 * most actions look up the PollsFragment by its tag and pass it the poll, doing nothing when
	 * that fragment is not found.
	 */
	@Override
	public void onClick(View v) {
		PollsFragment fragment;
		Boolean isAnonymousPost;

		switch(v.getId()){
		
			case R.id.poll_entry_menu_show:
				try{
					// The menu layout is searched for under the button's parent, so it must sit
					// inside that parent in the row layout.
					ViewGroup row=(ViewGroup)v.getParent();
					RelativeLayout menuEntries=null;
					menuEntries=(RelativeLayout)row.findViewById(R.id.poll_entry_menu_entries_layout);
					if(menuEntries!=null){
						// Toggles between GONE and VISIBLE; any other visibility is treated as
						// shown and becomes GONE.
						if(menuEntries.getVisibility()==View.GONE)
							menuEntries.setVisibility(View.VISIBLE);
						else menuEntries.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		
			case R.id.poll_entry_share:
				try{
					Integer pollTag=(Integer) v.getTag();
					Poll currentPoll=(Poll) getItem(pollTag);
					Long pollId=currentPoll.getKey();
					// A null anonymous flag counts as not anonymous.
					isAnonymousPost=false;
					if(currentPoll.getAnonymous()!=null){
						if(currentPoll.getAnonymous()==true)
							isAnonymousPost=true;
					}
					// If the adapter was built with any other context, this cast fails and the
					// catch below reports it.
					PollListActivity mainActivity=(PollListActivity)context;
					fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
					if(fragment!=null){
						// The first argument tells the fragment whether the poll belongs to the
						// signed-in user.
						if(currentPoll.getUserEmail().equals(CurrentUser.getInstance().getEmail())){
							fragment.shareBySms(true, isAnonymousPost, pollId);
						}
						else{
							fragment.shareBySms(false, isAnonymousPost, pollId);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Share Button");
				}
				break;
			case R.id.poll_entry_facebook_share:
				try{
					Integer pollTag=(Integer) v.getTag();
					Poll currentPoll=(Poll) getItem(pollTag);
					Long pollId=currentPoll.getKey();
					isAnonymousPost=false;
					if(currentPoll.getAnonymous()!=null){
						if(currentPoll.getAnonymous()==true)
							isAnonymousPost=true;
					}
					PollListActivity mainActivity=(PollListActivity)context;
					fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
					if(fragment!=null){
						if(currentPoll.getUserEmail().equals(CurrentUser.getInstance().getEmail())){
							fragment.shareOnFacebook(true, isAnonymousPost, currentPoll);
						}
						else{
							fragment.shareOnFacebook(false, isAnonymousPost, currentPoll);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Facebook Share Button");
				}
				break;
			case R.id.poll_entry_twitter_share:
				try{
					Uri graphicUri = null;			
					try{
						ViewGroup row=(ViewGroup)v.getParent();
						// The view two levels above the button is captured through its drawing
						// cache and saved to a file URI as the shared graphic.
						ViewGroup menuEntries=(ViewGroup)row.getParent();
						menuEntries.setDrawingCacheEnabled(true);
						Bitmap b=menuEntries.getDrawingCache();
						graphicUri = CommonUtils.saveBitmapAsFileUri(context, b);
					}catch(Exception ex){
						ex.printStackTrace();
						Toast.makeText(context, context.getString(R.string.error_cannot_create_twitter_graphic), Toast.LENGTH_SHORT).show();
						Crashlytics.logException(ex);
						Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Twitter Share Button");
						// Leaves the switch, so nothing is shared when the graphic cannot be made.
						break;
					}
					Integer pollTag=(Integer) v.getTag();
					Poll currentPoll=(Poll) getItem(pollTag);
					Long pollId=currentPoll.getKey();

					PollListActivity mainActivity=(PollListActivity)context;
					fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
					if(fragment!=null){
						if(currentPoll.getUserEmail().equals(CurrentUser.getInstance().getEmail())){
							fragment.shareOnTwitter(true, currentPoll, graphicUri);
						}
						else{
							fragment.shareOnTwitter(false, currentPoll, graphicUri);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Twitter Share Button");
				}
				break;
			case R.id.poll_entry_gplus_share:
				try{
					Integer pollTag=(Integer) v.getTag();
					Poll currentPoll=(Poll) getItem(pollTag);
					Uri graphicUri = null;			
					try{
						ViewGroup row=(ViewGroup)v.getParent();
						ViewGroup menuEntries=(ViewGroup)row.getParent();
						menuEntries.setDrawingCacheEnabled(true);
						Bitmap b=menuEntries.getDrawingCache();
						graphicUri = CommonUtils.saveBitmapAsFileUri(context, b);
					}catch(Exception ex){
						ex.printStackTrace();
						Toast.makeText(context, context.getString(R.string.error_cannot_create_gplus_graphic), Toast.LENGTH_SHORT).show();
						Crashlytics.logException(ex);
						Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Twitter Share Button");
						break;
					}

					PollListActivity mainActivity=(PollListActivity)context;
					fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
					if(fragment!=null){
						if(currentPoll.getUserEmail().equals(CurrentUser.getInstance().getEmail())){
							fragment.shareOnGooglePlus(true, currentPoll, graphicUri);
						}
						else{
							fragment.shareOnGooglePlus(false, currentPoll, graphicUri);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Twitter Share Button");
				}
				break;
			case R.id.poll_entry_pinterest_share:
				Log.d("WhitePollAdapter", "Pinterest clicked.");

				// When PinIt.meetsRequirements() is false, only a toast is shown and nothing is shared.
				if (PinIt.meetsRequirements()) {	            	
				    Integer pollTag2=(Integer) v.getTag();
					Poll currentPoll2=(Poll) getItem(pollTag2);
					String pathToShare = null;
					try{
						ViewGroup row2=(ViewGroup)v.getParent();
					    ViewGroup menuEntries2=(ViewGroup)row2.getParent();
							
			            menuEntries2.setDrawingCacheEnabled(true);
					    Bitmap drawingCache = menuEntries2.getDrawingCache();
					    Bitmap shareBitmap=drawingCache;
					        
					    // Here the image is saved as a content URL string, which is parsed into a
					    // Uri when it is passed to the fragment.
					    pathToShare = CommonUtils.saveBitmapAsContentUrl(context, shareBitmap);
					}catch(Exception ex){
				    	ex.printStackTrace();
						Toast.makeText(context, context.getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT).show();
						Crashlytics.logException(ex);
						Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Pinterest Share Button");
						break;
					}
					    
				    PollListActivity mainActivity2=(PollListActivity)context;
				    fragment=(PollsFragment)mainActivity2.getFragmentManager().findFragmentByTag("PollsFragment");
				    isAnonymousPost=false;
				    if(currentPoll2.getAnonymous()!=null){
						if(currentPoll2.getAnonymous()==true)
							isAnonymousPost=true;
					}
					if(fragment!=null){
						if(currentPoll2.getUserEmail().equals(CurrentUser.getInstance().getEmail())){
							fragment.shareOnPinterest(true, isAnonymousPost, Uri.parse(pathToShare), currentPoll2);
						}
						else{
							fragment.shareOnPinterest(false, isAnonymousPost, Uri.parse(pathToShare), currentPoll2);
						}
					}

				}
				else{

					Toast.makeText(context, "Pinterest 1.3 or greater must be installed on your device.", Toast.LENGTH_SHORT).show();
					break;
				}
	            break;
			case R.id.poll_entry_instagram_share:
			    Integer pollTag3=(Integer) v.getTag();
				Poll currentPoll3=(Poll) getItem(pollTag3);
				String pathToShare3 = null;
				try{
					ViewGroup row3=(ViewGroup)v.getParent();
				    ViewGroup menuEntries3=(ViewGroup)row3.getParent();
		            
		            menuEntries3.setDrawingCacheEnabled(true);
		            BitmapFactory.Options opt = new BitmapFactory.Options();
		            opt.inMutable = true;
		            opt.inScaled = false;
				    Bitmap drawingCache = menuEntries3.getDrawingCache();
				    // The captured row goes through composeInstagramShareImage before saving. The
				    // cache is destroyed afterwards, and a garbage collection is requested to free
				    // the bitmap memory sooner.
				    Bitmap shareBitmap=CommonUtils.composeInstagramShareImage(context, drawingCache);
				        
				    pathToShare3 = CommonUtils.saveBitmapAsContentUrl(context, shareBitmap);
				    menuEntries3.destroyDrawingCache();
				    System.gc();
				}catch(Exception ex){
			    	ex.printStackTrace();
					Toast.makeText(context, context.getString(R.string.error_cannot_create_instagram_graphic), Toast.LENGTH_SHORT).show();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Instagram Share Button");
					break;
				}
				    
			    PollListActivity mainActivity3=(PollListActivity)context;
			    fragment=(PollsFragment)mainActivity3.getFragmentManager().findFragmentByTag("PollsFragment");
			    isAnonymousPost=false;
			    if(currentPoll3.getAnonymous()!=null){
					if(currentPoll3.getAnonymous()==true)
						isAnonymousPost=true;
				}
				if(fragment!=null){
					if(currentPoll3.getUserEmail().equals(CurrentUser.getInstance().getEmail())){
						fragment.shareOnInstagram(true, isAnonymousPost, Uri.parse(pathToShare3), currentPoll3);
					}
					else{
						fragment.shareOnInstagram(false, isAnonymousPost, Uri.parse(pathToShare3), currentPoll3);
					}
				}
				
				break;

			case R.id.poll_entry_profile_image:
				try{
					Integer pollTag=(Integer) v.getTag();
					// A view without a position tag is ignored.
					if(pollTag!=null){
						Boolean isAnonymous=false;
						Poll poll=(Poll)getItem(pollTag);	
						try{
							// check if anonymous
							if(poll.getAnonymous()!=null){
								isAnonymous=poll.getAnonymous();
							}
						}
						catch(NullPointerException ex){
						}
						
						// For anonymous posts a toast is shown instead of opening the poster's
						// profile.
						if(!isAnonymous){
							String userEmail=((Poll)getItem(pollTag)).getUserEmail();
							PollListActivity mainActivity=(PollListActivity)context;
							fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
							if(fragment!=null){
								fragment.viewUserProfile(userEmail);
							}
						}
						else 
						{
							Toast.makeText(context, context.getString(R.string.error_cannot_view_anonymous_profile), Toast.LENGTH_SHORT).show();
						}
					}
					
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick:: Profile Pic");
				}
				break;
			case R.id.poll_entry_delete:
				try{
					Integer pollTag=(Integer) v.getTag();
					Poll currentPoll=(Poll) getItem(pollTag);
					PollListActivity mainActivity=(PollListActivity)context;
					fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
					if(fragment!=null){
						// The fragment receives the poll and handles confirming the deletion.
						fragment.confirmDeletePoll(currentPoll);
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Delete Button");
				}
				break;			
			case R.id.poll_entry_bookmark:
				try{
					Integer pollTag=(Integer) v.getTag();
					Poll currentPoll=(Poll) getItem(pollTag);
							
					BookmarkImageButton btn=(BookmarkImageButton)v;
							
					PollListActivity mainActivity=(PollListActivity)context;
					fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
					// The state set in getView decides the action: a row that is not bookmarked
					// inserts a bookmark, and a bookmarked one deletes it. This handler does not
					// change the button's icon itself.
					if(!btn.getIsBookmarked()){
						//add to bookmarks
						if(fragment!=null){
							fragment.insertBookmark(currentPoll);
						}
					}
					else{
						// delete bookmark
						if(fragment!=null){
							fragment.deleteBookmark(currentPoll);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Bookmark Button");
				}
				break;
			case R.id.poll_entry_report:
				try{
					Integer pollTag=(Integer) v.getTag();
					Poll currentPoll=(Poll) getItem(pollTag);
					PollListActivity mainActivity=(PollListActivity)context;
					fragment=(PollsFragment)mainActivity.getFragmentManager().findFragmentByTag("PollsFragment");
					if(fragment!=null){
						// Reached only for other users' polls, since getView makes this button
						// invisible on the user's own ones.
						fragment.reportPoll(currentPoll);
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "WhitePollAdapter::onClick::Report Button");
				}
				break;
		}
		
	}

}
