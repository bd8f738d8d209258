/*
 * Shows the results of a text poll taken from ResultsActivity and offers actions on it:
 * bookmarking, following the poster, reporting, opening comments, votes and a link, and sharing to
 * several networks. onCreateView inflates the layout, finds the views and fills the answer list.
 * onResume then sets fonts and runs bindPoll, which writes the question, poster line, vote totals,
 * percentage labels and button states. Click handlers send work to private share and bookmark
 * helpers or to background tasks. Follow results come back through the ActionListener callbacks,
 * which update the button and the local cache held in the shared store field.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.adapters.AnswerOptionsListAdapter;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommentsActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.app.ReportActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.app.VotesActivity;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.controls.BookmarkImageButton;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.tasks.SetFollowRelationshipTask;
import com.zenvirio.tasks.UnfollowTask;
import com.zenvirio.tasks.UploadPinterestShareTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the click listener for every button it finds, and ActionListener so that
 * SetFollowRelationshipTask and UnfollowTask can report back to it.
 */
public class PollResultsTextFragment extends Fragment implements View.OnClickListener, PictureListener, ActionListener {
	/**
	 * Used as the log tag and as the prefix of every Crashlytics current_action label set in this
	 * class.
	 */
	public static String TAG = PollResultsTextFragment.class.getSimpleName();
	
	private View rootView = null;
	
	/**
	 * Set once in onCreateView from ResultsActivity; bindPoll, onClick and the follow callbacks
	 * all read this same poll.
	 */
	private Poll poll = null;
	
	/**
	 * Cache helper created lazily on first need and shared by bindPoll, the unfollow branch of
	 * onClick and both follow callbacks; the bookmark helpers build their own local instance
	 * instead.
	 */
	private VotrCacheHelper store = null;
	
	private RelativeLayout everythingLayout = null;
	private TextView categoryText = null;
	
	/**
	 * Public, unlike the other views; onClick toggles the visibility of menuEntriesLayout when
	 * this button is tapped.
	 */
	public ImageButton menuButton = null;
	public RelativeLayout menuEntriesLayout = null;
	
	private RoundedImageView profileImage = null;
	
	private TextView posterText = null;
	
	private TextView questionText = null;
	
	private ImageButton shareButton = null;
	private BookmarkImageButton bookmarkButton = null;
	private ImageButton facebookShareButton = null;
	private ImageButton twitterShareButton = null;
	private ImageButton gplusShareButton = null;
	private ImageButton pinterestShareButton = null;
	private ImageButton instagramShareButton = null;
	private ImageButton reportButton = null;
	
	private ListView optionsList = null;
	
	/**
	 * Answer texts in display order; only non-null options are added, so indexes here match the
	 * order of the percentage labels built in bindPoll.
	 */
	List<String> options = null;
	
	private TextView totalVotesLabel;
	private TextView totalVotesText = null;
	
	private View separatorView = null;
	
	private LinearLayout linkLayout = null;
	private TextView linkDescText = null;
	private ImageButton linkButton = null;
	
	private ImageButton viewVotesButton = null;
	private ImageButton viewCommentsButton = null;
	private RelationshipImageButton followButton = null;
	
	private AnswerOptionsListAdapter resultsAdapter = null;
	
	private UiLifecycleHelper facebookUiHelper;
	
	/**
	 * Started by sharePinterest, with a RankingShareListener as its callback.
	 */
	UploadPinterestShareTask pinterestUploadTask;
	
	/**
	 * Recomputed in each bindPoll; onClick reads it to decide whether the comments screen opens or
	 * a toast is shown.
	 */
	private boolean commentsAllowed = true;
	
	ProgressDialog progressDialog;
	/**
	 * While true, sharePinterest does not start another upload or show the progress dialog again;
	 * it is set to true when an upload starts.
	 */
	boolean pinterestUploading;
	
	TypefaceProvider typefaces = null;
	/**
	 * Set by bindPoll when the signed-in user's email matches the poll's; it chooses the share
	 * wording, hides the report button and always allows comments.
	 */
	Boolean isOwnPoll = false;
	
	/**
	 * Recomputed in bindPoll by comparing the poll key with featuredPollId; onResume reads it
	 * right after bindPoll to decide whether to show the feature dialog.
	 */
	boolean isFeaturedPoll = false;
	/**
	 * Key of the one poll that makes onResume show the feature dialog.
	 */
	Long featuredPollId = 6110635460919296L;
	
	/**
	 * Created on the first featured-poll resume and reused after that.
	 */
	DialogPresenter featureDialog = null;
	
	/**
	 * Creates the TypefaceProvider once and applies its fonts. The posterText check skips the
	 * views when onCreateView has not found them yet. Any failure is printed and ignored, so the
	 * default fonts stay in place.
	 */
	private void loadTypefaces() {
		try {
			if ( typefaces == null ) typefaces = new TypefaceProvider(getActivity());
			Typeface standardTypeface = typefaces.getStandardTypeface();
			Typeface categoryTypeface = typefaces.getCategoryTypeface();
			
			if ( posterText != null ) {
				posterText.setTypeface(categoryTypeface);
				questionText.setTypeface(standardTypeface);
				linkDescText.setTypeface(standardTypeface);
				totalVotesLabel.setTypeface(categoryTypeface);
				totalVotesText.setTypeface(categoryTypeface);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null without finding any views when ResultsActivity has no current poll. The rest of
	 * the fragment is only usable when a poll exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_text_poll_results, container, false);

		poll = ResultsActivity.getCurrentPoll();
		if ( poll == null ) return null;
		
		everythingLayout = (RelativeLayout)rootView.findViewById(R.id.text_results_everything);
		
		categoryText = (TextView)rootView.findViewById(R.id.text_results_category);
		
		menuButton = (ImageButton)rootView.findViewById(R.id.text_results_menu_show);
		menuButton.setOnClickListener(this);
		menuEntriesLayout = (RelativeLayout)rootView.findViewById(R.id.text_results_menu_entries_layout);
		
		profileImage = (RoundedImageView)rootView.findViewById(R.id.text_results_profile_image);
		profileImage.setOnClickListener(this);
		
		posterText = (TextView)rootView.findViewById(R.id.text_results_poster_text);
		questionText = (TextView)rootView.findViewById(R.id.text_results_question_text);
		
		optionsList = (ListView)rootView.findViewById(R.id.text_results_options_list);
		// Options are added only while their text is non-null. For example, a poll with texts for
		// options one, two and four gives a three-entry list in that order.
		options = new ArrayList<String>();
		if ( poll.getTextOptionOne() != null ) options.add(poll.getTextOptionOne());
		if ( poll.getTextOptionTwo() != null ) options.add(poll.getTextOptionTwo());
		if ( poll.getTextOptionThree() != null ) options.add(poll.getTextOptionThree());
		if ( poll.getTextOptionFour() != null ) options.add(poll.getTextOptionFour());
		if ( poll.getTextOptionFive() != null ) options.add(poll.getTextOptionFive());
		// The adapter is given the answer texts here; bindPoll later gives it the percentage
		// labels through setLabels.
		resultsAdapter = new AnswerOptionsListAdapter(getActivity(), options, 1);
		optionsList.setAdapter(resultsAdapter);
		
		separatorView = rootView.findViewById(R.id.text_results_separator_from_header_content);
		
		linkLayout = (LinearLayout)rootView.findViewById(R.id.text_results_link_layout);
		linkDescText = (TextView)rootView.findViewById(R.id.text_results_link_desc);
		linkButton = (ImageButton)rootView.findViewById(R.id.text_results_link_button);
		linkButton.setOnClickListener(this);
		
		totalVotesLabel = (TextView)rootView.findViewById(R.id.text_results_total_votes_label);
		totalVotesText = (TextView)rootView.findViewById(R.id.text_results_total_votes);
		
		viewVotesButton = (ImageButton)rootView.findViewById(R.id.text_results_view_votes);
		viewVotesButton.setOnClickListener(this);
		viewCommentsButton = (ImageButton)rootView.findViewById(R.id.text_results_view_comments);
		viewCommentsButton.setOnClickListener(this);
		followButton = (RelationshipImageButton)rootView.findViewById(R.id.text_results_follow);
		followButton.setOnClickListener(this);
		
		// The comments button stays in the layout as INVISIBLE rather than GONE, so it still takes
		// up its space.
		if ( !AppConstants.commentsEnabled ) viewCommentsButton.setVisibility(View.INVISIBLE);
		
		shareButton = (ImageButton)rootView.findViewById(R.id.text_results_share);
		shareButton.setOnClickListener(this);
		bookmarkButton = (BookmarkImageButton)rootView.findViewById(R.id.text_results_bookmark);
		bookmarkButton.setOnClickListener(this);
		facebookShareButton = (ImageButton)rootView.findViewById(R.id.text_results_facebook_share);
		facebookShareButton.setOnClickListener(this);
		twitterShareButton = (ImageButton)rootView.findViewById(R.id.text_results_twitter_share);
		twitterShareButton.setOnClickListener(this);
		gplusShareButton = (ImageButton)rootView.findViewById(R.id.text_results_gplus_share);
		gplusShareButton.setOnClickListener(this);
		pinterestShareButton = (ImageButton)rootView.findViewById(R.id.text_results_pinterest_share);
		pinterestShareButton.setOnClickListener(this);
		instagramShareButton = (ImageButton)rootView.findViewById(R.id.text_results_instagram_share);
		instagramShareButton.setOnClickListener(this);
		reportButton = (ImageButton)rootView.findViewById(R.id.text_results_report);
		reportButton.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The helper is created with a null status callback. It has to be created here, before
		// onResume, because onResume, onPause, onDestroy, onSaveInstanceState and onActivityResult
		// all forward to it.
		facebookUiHelper = new UiLifecycleHelper(getActivity(), null);
		facebookUiHelper.onCreate(savedInstanceState);
	}
	
	/**
	 * Binds the poll each time the fragment resumes, so the bookmark state, comments rule and
	 * featured flag are read fresh. Any exception during binding is printed and logged to
	 * Crashlytics instead of ending the app.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		facebookUiHelper.onResume();
		try {
			loadTypefaces();
			// bindPoll must run before the isFeaturedPoll check, because that flag is set inside
			// bindPoll.
			bindPoll();
			if ( isFeaturedPoll ) {
				if ( featureDialog == null ) featureDialog = new DialogPresenter(getActivity());
				featureDialog.showGeneric(getActivity().getString(R.string.al_hadaf_feature_title), getActivity().getString(R.string.al_hadaf_feature_message));
			}
		}  catch ( Exception e ) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onResume");
		}
	}
	
	/**
	 * Fills every view from the poll. It computes per-option tallies and floored percentages,
	 * reads the bookmark state from the cache, and sets the visibility of the share, report,
	 * follow and link controls. It assumes onCreateView found all the views and that poll is
	 * non-null.
	 */
	private void bindPoll() {
		questionText.setText(poll.getQuestion());
		categoryText.setText(poll.getCategory());
		// The district key chooses between two label backgrounds and text colours, using
		// CommonUtils.isAboveTwentyFive.
		if(CommonUtils.isAboveTwentyFive(poll.getDistrictKey())){
			categoryText.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_district_label));
			categoryText.setTextColor(getActivity().getResources().getColor(R.color.green_theme_votr_green_medium));
		}
		else{
			categoryText.setBackground(getActivity().getResources().getDrawable(R.drawable.votr_district_label));
			categoryText.setTextColor(getActivity().getResources().getColor(R.color.green_theme_votr_grey));
		}
			
		profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));

		// The signed-in user's email is the left side of the comparison, so a null poll email
		// gives the other-poster branch.
		String currentUserEmail = CurrentUser.getInstance().getEmail();
		
		String posterString = "";
		if ( currentUserEmail.equals(poll.getUserEmail()) ) {
			isOwnPoll = true;
			posterString = getActivity().getString(R.string.you_posted_substring);
		} else {
			isOwnPoll = false;
			try {
				String userName = poll.getUserFirstName();
				// A first name that is null, empty or the text "null" falls back to the nickname.
				// So "Ana" gives "Ana" plus the other_posted text, while a missing first name
				// gives the nickname plus the poster_question text.
				if ( userName != null && !userName.equals("") && !userName.equals("null") ) {
					posterString = userName + " " + getActivity().getString(R.string.other_posted_substring);
				} else {
					posterString = poll.getUserNickname() + " " + getActivity().getString(R.string.poster_question_substring);
				}
			} catch ( Exception e ) {
				// If reading the first name throws, the nickname is used with the other_posted
				// text.
				posterString = poll.getUserNickname() + " " + getActivity().getString(R.string.other_posted_substring);
			}
		}
		posterText.setText(posterString);

		// A tally counts only when its option text exists, and a null tally counts as 0. This
		// keeps pollTally in line with the options shown in the list.
		int option1tally = 0;
		int option2tally = 0;
		int option3tally = 0;
		int option4tally = 0;
		int option5tally = 0;
					
		boolean hasOption1 = false;
		boolean hasOption2 = false;
		boolean hasOption3 = false;
		boolean hasOption4 = false;
		boolean hasOption5 = false;
		
		if ( poll.getTextOptionOne() != null ) {
			option1tally = poll.getOptionOneTally() != null ? poll.getOptionOneTally().intValue() : 0;
			hasOption1 = true;
			
		}
		if ( poll.getTextOptionTwo() != null ) {
			option2tally = poll.getOptionTwoTally() != null ? poll.getOptionTwoTally().intValue() : 0;
			hasOption2 = true;
		}
		if ( poll.getTextOptionThree() != null ) {
			option3tally = poll.getOptionThreeTally() != null ? poll.getOptionThreeTally().intValue() : 0;
			hasOption3 = true;
		}
			
		if ( poll.getTextOptionFour() != null ) {
			option4tally = poll.getOptionFourTally() != null ? poll.getOptionFourTally().intValue() : 0;
			hasOption4 = true;
		}
		
		if ( poll.getTextOptionFive() != null ) {
			option5tally = poll.getOptionFiveTally() != null ? poll.getOptionFiveTally().intValue() : 0;
			hasOption5 = true;
		}
					
		// Example: tallies 3, 5 and 0 with a vote limit of 100 give pollTally 8, shown as " 8
		// <tally_out_of_total> 100".
		int pollTally = option1tally + option2tally + option3tally + option4tally + option5tally;
				
		String totalOfString = getActivity().getText(R.string.tally_out_of_total).toString();
		String totalString = String.valueOf(pollTally);
		String ofString = String.valueOf(poll.getPollVoteLimit());
				
		String tallyVotesText = " " + totalString + " " + totalOfString + " " + ofString;
		totalVotesText.setText(tallyVotesText);
				
		int option1percent = 0;
		int option2percent = 0;
		int option3percent = 0;
		int option4percent = 0;
		int option5percent = 0;
				
		// Each percentage is floored and is computed only when its tally is non-zero, so a poll
		// with no votes shows 0% for every option. Example: tallies 2 and 1 give floor(66.67)=66
		// and floor(33.33)=33.
		if ( poll.getOptionOneTally() != null && poll.getOptionOneTally().intValue() != 0 ) 
			option1percent = (int)Math.floor((double)poll.getOptionOneTally().intValue() / (double)pollTally * 100.00);
		if ( poll.getOptionTwoTally() != null && poll.getOptionTwoTally().intValue() != 0 ) 
			option2percent = (int)Math.floor((double)poll.getOptionTwoTally().intValue() / (double)pollTally * 100.00);
		if ( poll.getOptionThreeTally() != null && poll.getOptionThreeTally().intValue() != 0 )
			option3percent = (int)Math.floor((double)poll.getOptionThreeTally().intValue() / (double)pollTally * 100.00);
				
		if ( poll.getOptionFourTally() != null ) 
			if ( poll.getOptionFourTally().intValue() != 0 ) 
				option4percent = (int)Math.floor((double)poll.getOptionFourTally().intValue() / (double)pollTally * 100.00);
		if ( poll.getOptionFiveTally() != null ) 
			if ( poll.getOptionFiveTally().intValue() != 0 ) 
				option5percent = (int)Math.floor((double)poll.getOptionFiveTally().intValue() / (double)pollTally * 100.00);
			
		// Labels are added only for options whose text exists, in option order, so they line up
		// with the adapter's answer list.
		List<String> percentLabels = new ArrayList<String>();
				
		// Flooring can leave the total at 98 or 99; in that case the helper adjusts the values
		if ( option1percent+option2percent+option3percent+option4percent+option5percent != 99 && option1percent+option2percent+option3percent+option4percent+option5percent != 98 ) {
			if ( hasOption1 ) 
				percentLabels.add(String.valueOf(option1percent) + "%");
			if ( hasOption2 )
				percentLabels.add(String.valueOf(option2percent) + "%");
			if ( hasOption3 )
				percentLabels.add(String.valueOf(option3percent) + "%");
			if ( hasOption4 ) 
				percentLabels.add(String.valueOf(option4percent) + "%");
			if ( hasOption5 ) 
				percentLabels.add(String.valueOf(option5percent) + "%");
		} else {
			// All five slots are passed to applyBonusToMax, and its result is read by the same
			// fixed index. Example: tallies 1, 1 and 1 give 33+33+33=99, which takes this path.
			int[] percentArray = {option1percent, option2percent, option3percent, option4percent, option5percent};
			int[] percentArrayWithRounding = CommonUtils.applyBonusToMax(percentArray);
			// A null result from the helper falls back to the floored values unchanged.
			if ( percentArrayWithRounding == null ) {
				if ( hasOption1 ) 
					percentLabels.add(String.valueOf(option1percent) + "%");
				if ( hasOption2 )
					percentLabels.add(String.valueOf(option2percent) + "%");
				if ( hasOption3 )
					percentLabels.add(String.valueOf(option3percent) + "%");
				if ( hasOption4 ) 
					percentLabels.add(String.valueOf(option4percent) + "%");
				if ( hasOption5 ) 
					percentLabels.add(String.valueOf(option5percent) + "%");
			} else {
				if ( hasOption1 ) 
					percentLabels.add(String.valueOf(percentArrayWithRounding[0]) + "%");
				if ( hasOption2 )
					percentLabels.add(String.valueOf(percentArrayWithRounding[1]) + "%");
				if ( hasOption3 )
					percentLabels.add(String.valueOf(percentArrayWithRounding[2]) + "%");
				if ( hasOption4 ) 
					percentLabels.add(String.valueOf(percentArrayWithRounding[3]) + "%");
				if ( hasOption5 ) 
					percentLabels.add(String.valueOf(percentArrayWithRounding[4]) + "%");
			}
		}
				
		resultsAdapter.setLabels(percentLabels);
				
		// Disabled networks are hidden with GONE, which removes them from the layout entirely.
		if ( !AppConstants.facebookShareEnabled ) facebookShareButton.setVisibility(View.GONE);
		if ( !AppConstants.twitterShareEnabled ) twitterShareButton.setVisibility(View.GONE);
		if ( !AppConstants.googlePlusShareEnabled ) gplusShareButton.setVisibility(View.GONE);
		if ( !AppConstants.pinterestShareEnabled ) pinterestShareButton.setVisibility(View.GONE);
				
		if ( isOwnPoll ) {
			commentsAllowed = true;
		} else {
			// On other users' polls, comments follow canViewComments for this poll key. Own polls
			// always allow them.
			commentsAllowed = CurrentUser.getInstance().canViewComments(poll.getKey());
		}
				
		// The follow button starts hidden on every bind; only the follow and unfollow callbacks
		// make it visible again.
		followButton.setVisibility(View.INVISIBLE);
		// The bookmark icon and the button's isBookmarked flag are set together from the cache.
		// onClick uses that flag to choose between adding and removing a bookmark.
		if ( store == null ) store = new VotrCacheHelper(getActivity());
		if ( store.hasBookmark(poll.getKey()) ) {
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_important));
			bookmarkButton.setIsBookmarked(true);
		} else {
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_not_important));
			bookmarkButton.setIsBookmarked(false);
		}
		
		if ( isOwnPoll ) {
			reportButton.setVisibility(View.INVISIBLE);
		} else {
			reportButton.setVisibility(View.VISIBLE);
		}
		
		// getKey is compared with equals against a Long, so a key of another type never matches.
		if ( poll.getKey().equals(featuredPollId) ) isFeaturedPoll = true;
		else isFeaturedPoll = false;
				
		// The link row and its separator are shown only when links are enabled and the URL is
		// non-null and not blank; otherwise both are removed with GONE.
		if ( AppConstants.linksEnabled && poll.getLinkUrl() != null && !CommonUtils.isBlank(poll.getLinkUrl()) ) {
			linkLayout.setVisibility(View.VISIBLE);
			
			separatorView.setVisibility(View.VISIBLE);
		} else {
			linkLayout.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Forwards the pause to the Facebook helper, as the rest of its lifecycle is forwarded.
	 */
	@Override
	public void onPause() {
		super.onPause();
		facebookUiHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		facebookUiHelper.onDestroy();
	}
	
	/**
	 * Deletes the cached bookmark for the poll key and switches the button back to the
	 * not-bookmarked icon and flag. On any failure, including a null poll, it logs the error and
	 * shows a toast, and the button keeps its state.
	 */
	private void removeBookmark(Poll poll) {
		try {
			if ( poll == null ) throw new NullPointerException(TAG + "::Cannot delete poll with null reference,");
			// A fresh local helper is used here, so the shared store field is neither set nor
			// used.
			VotrCacheHelper store = new VotrCacheHelper(getActivity());
			store.deleteBookmark(poll.getKey());
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_not_important));
			bookmarkButton.setIsBookmarked(false);
		} catch ( Exception e ) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::deleteBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_delete_bookmark), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Copies the key, question, poster nickname and email, and post time into a BookmarkedPoll,
	 * then stores it. The button changes to bookmarked only after the insert returns without
	 * throwing.
	 */
	private void addBookmark(Poll poll) {
		try {
			if ( poll == null ) throw new NullPointerException(TAG + "::Cannot bookmark null poll");
			VotrCacheHelper store = new VotrCacheHelper(getActivity());
			
			BookmarkedPoll bookmark = new BookmarkedPoll();
			bookmark.setPollKey(poll.getKey());
			bookmark.setPollQuestion(poll.getQuestion());
			bookmark.setPosterDisplayName(poll.getUserNickname());
			bookmark.setPosterEmail(poll.getUserEmail());
			bookmark.setPostedTimestamp(poll.getTimestamp());
			
			// The bookmark time is the current wall-clock time in milliseconds.
			Long now = System.currentTimeMillis();
			bookmark.setBookmarkedTimestamp(now);
			
			store.insertBookmarkedPoll(bookmark);
			
			Toast.makeText(getActivity(), getActivity().getString(R.string.bookmark_success), Toast.LENGTH_LONG).show();
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_important));
			bookmarkButton.setIsBookmarked(true);
		} catch ( Exception e ) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::insertBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_bookmark_poll), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds a Google+ share intent with text, a content URL and a deep link made from the poll
	 * key and the poster's nickname. When Google+ sharing is turned off it only shows a toast.
	 */
	private void shareToGplus(boolean isOwn, boolean isAnon, Poll poll) {
		if ( !AppConstants.googlePlusShareEnabled ) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_gplus_not_implemented), Toast.LENGTH_LONG).show();
		} else {
			try {
				String pollId = poll.getKey().toString();
				Uri shareGraphic = Uri.parse(getActivity().getString(R.string.gplus_share_content_url));
				// Spaces are removed from the nickname before it is put into the deep link id. For
				// example, "Big Fan" becomes "BigFan".
				String callToActionDeepLink = getActivity().getString(R.string.gplus_share_deeplink_id_substring_1) + pollId + getActivity().getString(R.string.gplus_share_deeplink_id_substring_2) + poll.getUserNickname().replace(" ", "");
				
				String text = "";
				// The personal wording is used only for the user's own non-anonymous poll;
				// anonymous or other polls name the poster by nickname.
				if ( isOwn && !isAnon ) {
					text = getActivity().getString(R.string.gplus_share_text_mine) + "\n\n" + poll.getQuestion() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_2);
				} else {
					text = poll.getUserNickname() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_1) + poll.getQuestion() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_2);
				}
				
				Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(getActivity()).setText((CharSequence) text).setType("text/plain").setContentUrl(shareGraphic).setContentDeepLinkId(callToActionDeepLink).getIntent();
			    // Request code 111002 comes back through onActivityResult, which passes it to the
			    // Facebook session and helper.
			    startActivityForResult(shareIntent, 111002);

			} catch ( Exception e ) {
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::gplusShareClicked");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns on the drawing cache of the whole results layout and saves that snapshot as a file
	 * URI. It then opens the Twitter tweet composer with share text, a hashtag and the image
	 * attached.
	 */
	private void shareToTwitter(boolean isOwn, Poll poll) {
		try {
			everythingLayout.setDrawingCacheEnabled(true);
			
			Bitmap everythingBitmap = everythingLayout.getDrawingCache();
			Uri imageUri = CommonUtils.saveBitmapAsFileUri(getActivity(), everythingBitmap);
			
			String pollId = poll.getKey().toString();
			String callToActionDeepLink = getActivity().getString(R.string.twitter_deeplink) + pollId;
			String hashtag = getActivity().getString(R.string.twitter_suggested_hashtag);
			
			String shareText = "";
			// Calls booleanValue on getAnonymous directly here, unlike the null-checked reads in
			// onClick.
			if ( isOwn && !poll.getAnonymous() ) {
				shareText = getActivity().getString(R.string.twitter_share_text_mine) + " " + hashtag;
			} else {
				// When the poll is not the user's own, or is anonymous, the first name is used if
				// it is non-null, otherwise the nickname.
				if ( poll.getUserFirstName() == null ) {
					shareText = poll.getUserNickname() +" "+ 
							getActivity().getString(R.string.twitter_share_text_other) +" "+ hashtag;					
				}else {
					shareText = poll.getUserFirstName() + " " +
							getActivity().getString(R.string.twitter_share_text_other) + " " + hashtag;
				}
			}	
			
			com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder builder = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(getActivity());
			builder.text(shareText)
			.image(imageUri)
			.show();
		} catch ( Exception e ) {
			e.printStackTrace();
			// Any failure, including snapshot or file errors, shows the Pinterest graphic error
			// text.
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT ).show();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::twitterShareClicked");
		}
	}
	
	/**
	 * Shares the poll as a Facebook Open Graph action. A session that is only created, or has a
	 * loaded token, is opened through RankingSessionCallback. The story is built only when the
	 * session is already open. Any other session state does nothing.
	 */
	private void shareToFacebook(boolean isOwn, boolean isAnon, Poll poll) {
		try {
			if ( !AppConstants.facebookShareEnabled ) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_not_implemented), Toast.LENGTH_LONG).show();
			} else {
				// When no session is active, a new one is made and set as active, so the state
				// check below always has a session to test.
				Session session = Session.getActiveSession();
				if ( session == null ) {
					session = new Session(getActivity());
					Session.setActiveSession(session);
					Log.d(TAG, "Had to create new session...");
				}
				
				Log.d(TAG, session.getState().toString());
				
				if ( session.getState().equals(SessionState.CREATED) ||
						session.getState().equals(SessionState.CREATED_TOKEN_LOADED) ) {
					Session.openActiveSession(getActivity(), true, new RankingSessionCallback(this));
				} else if ( session.getState().equals(SessionState.OPENED) ) {
					// The poll object carries a title, a URL built from the poll key and the
					// nickname with spaces removed, the question as description, and a fixed
					// image.
					Log.d(TAG, "Session is open. Do stuff");
					OpenGraphAction action = null;
					
					OpenGraphObject pollObject = OpenGraphObject.Factory.createForPost("votrappns:poll");
					pollObject.setProperty("title", poll.getUserNickname() + " " + getActivity().getString(R.string.facebook_story_title));
					pollObject.setProperty("url", getActivity().getString(R.string.facebook_story_url) + poll.getKey().toString() + getActivity().getString(R.string.facebook_story_url_2) + poll.getUserNickname().replace(" ", ""));
					pollObject.setProperty("description", poll.getQuestion());
					pollObject.setProperty("image", getActivity().getString(R.string.facebook_story_graphic));
				
					action = GraphObject.Factory.create(OpenGraphAction.class);
					
					// Own non-anonymous polls use the post action type; all other polls use the
					// share action type.
					if ( isOwn && !isAnon ) {
						action.setType("votrappns:post");
					} else {
						action.setType("votrappns:share");
					}
					
					action.setProperty("poll", pollObject);
					
					FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(getActivity(), action, "poll")
			            .build();
					
					// The dialog needs the Facebook app. Without it a toast explains this, and no
					// pending call is tracked.
					if ( FacebookDialog.canPresentOpenGraphActionDialog(getActivity(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
				        // The pending call is tracked so that facebookUiHelper.onActivityResult
				        // can match the result and pass it to RankingFacebookDialogCallback.
				        facebookUiHelper.trackPendingDialogCall(shareDialog.present());
				    } else {
				        Log.d(TAG, "Cannot present dialog.");
				        Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_LONG).show();
				    }
				}
			}
		} catch ( FacebookException fbe ) {
			// Only the app-not-installed message gets a toast; any other FacebookException is
			// dropped silently.
			if ( fbe.getMessage().contains("Facebook app is not installed") ) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_SHORT).show();
			}
		}  catch ( Exception e ) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::facebookShareClicked");
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves a snapshot of the results layout as a content URL, then uploads it with
	 * UploadPinterestShareTask while a progress dialog is shown. RankingShareListener gets the
	 * ownership, anonymity and poll needed for the share text.
	 */
	private void sharePinterest(boolean isOwn, boolean isAnon, Poll poll) {
		try {
			// The snapshot is taken and saved before the busy check, so a tap during an upload
			// still writes an image file.
			everythingLayout.setDrawingCacheEnabled(true);
			
			Bitmap everythingBitmap = everythingLayout.getDrawingCache();
			String imageUri = CommonUtils.saveBitmapAsContentUrl(getActivity(), everythingBitmap);
			
			// The progress dialog is created once and reused for later uploads.
			if ( !pinterestUploading ) {
				if ( progressDialog == null ) progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getActivity().getString(R.string.pinterest_upload_progress));
				progressDialog.show();
				
				pinterestUploading = true;
				pinterestUploadTask = new UploadPinterestShareTask(getActivity());
				pinterestUploadTask.callback = new RankingShareListener(this, isOwn, isAnon, poll);
				
				// The task takes an array of URIs; a single-element array holding the saved image
				// is passed.
				Uri imageFileUri = Uri.parse(imageUri);
				Uri imageUris[] = {imageFileUri};
				pinterestUploadTask.execute(imageUris);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT ).show();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onClick::Pinterest Share Button");
		}
	}
	
	/**
	 * Combines the layout snapshot into an Instagram share image and saves it as a content URL. It
	 * then sends it straight to the Instagram app, or opens the store listing when that app is not
	 * installed.
	 */
	private void shareInstagram(boolean isOwn, boolean isAnon, Poll poll) {
		try {
			everythingLayout.setDrawingCacheEnabled(true);
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inMutable = true;
	        opts.inScaled = false;
	        
			Bitmap originalScreenshot = everythingLayout.getDrawingCache();
			// composeInstagramShareImage builds the final share image from the raw snapshot.
			Bitmap everythingBitmap = CommonUtils.composeInstagramShareImage(getActivity(), originalScreenshot);
			
			String imageUri = CommonUtils.saveBitmapAsContentUrl(getActivity(), everythingBitmap);
			
			// The drawing cache is released as soon as the composed image is saved, and a
			// collection is requested.
			everythingLayout.destroyDrawingCache();
			System.gc();
			
			PackageManager manager = getActivity().getPackageManager();
			String instagramPackageName = "com.instagram.android";
			
			// A null launch intent means the package is not installed, which is why it chooses
			// between sharing and the store listing.
			Intent launchIntent = manager.getLaunchIntentForPackage(instagramPackageName);
			if ( launchIntent != null ) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setPackage("com.instagram.android");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
				shareIntent.setType("image/jpeg");
				
				String text = "";
				// Other or anonymous polls name the poster by nickname; if there is no nickname,
				// the literal "A user" is used.
				if ( isOwn && !isAnon ) {
					text = getActivity().getString(R.string.pinterest_share_text_mine);
				} else {
					if ( poll.getUserNickname() != null ) {
						text = poll.getUserNickname() + " " + getActivity().getString(R.string.pinterest_share_text_other);
					} else {
						text = "A user " + getActivity().getString(R.string.pinterest_share_text_other);
					}
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(shareIntent);
			} else {
				// NEW_TASK is added so the store listing opens in its own task.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				marketIntent.setData(Uri.parse("market://details?id=" + instagramPackageName));
				startActivity(marketIntent);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_instagram_graphic), Toast.LENGTH_SHORT).show();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onClick::Instagram Share Button");
		}
	}
	
	/**
	 * Opens ReportActivity with the poster's email, the poll key as a string, and the question as
	 * extras. Failures are logged only.
	 */
	private void openReport(Poll poll) {
		try {
			Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
			reportIntent.putExtra("ReportedUserEmail", poll.getUserEmail());
			reportIntent.putExtra("ReportedPoll", poll.getKey().toString());
			reportIntent.putExtra("ReportedPollQuestion", poll.getQuestion());
			getActivity().startActivity(reportIntent);
		} catch ( Exception e ) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::reportButtonClicked");
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds one share text and opens a chooser for it. Apps found by querying plain-text
	 * ACTION_SEND are offered as LabeledIntents when their package name holds one of the listed
	 * fragments. Reads the poll field for anonymity, while the key comes in as pollId.
	 */
	public void shareBySms(boolean isOwn, Long pollId) {
		try {
			String shareText = "";
			// The personal wording, with "M" after the poll id, is used only when the poll is the
			// user's own and anonymous is explicitly false; a null anonymous value takes the other
			// wording.
			if ( isOwn && poll.getAnonymous() != null && !poll.getAnonymous() ) {
				shareText = getString(R.string.sms_share_text_mine) + " : " + 
						Uri.parse(getString(R.string.votr_launch_intent))+pollId.toString() + "M. " +
						getString(R.string.sms_share_text_download) + " " +
					 	Uri.parse(getString(R.string.votr_package_short_uri));
			} else {
				shareText = getString(R.string.sms_share_text_other) + " : " + 
						Uri.parse(getString(R.string.votr_launch_intent))+pollId.toString() + ". " +
						getString(R.string.sms_share_text_download) + " " + 
					 	Uri.parse(getString(R.string.votr_package_short_uri));
			}
			

			 // sendIntent is the chooser's main target and carries the subject, the text and the
			 // plain-text type.
			 Intent sendIntent = new Intent();
			 sendIntent.setAction(Intent.ACTION_SEND);
			 sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			 sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			 sendIntent.setType("text/plain");
			 
			 PackageManager pm = getActivity().getPackageManager();
			 // sIntent is used only to query which activities accept a plain-text ACTION_SEND.
			 Intent sIntent = new Intent(Intent.ACTION_SEND);
			 sIntent.setType("text/plain");

			 String item = getString(R.string.share_intent_header);
			
			 Intent resultIntent = Intent.createChooser(sendIntent, item);
			 List<ResolveInfo> resInfo = pm.queryIntentActivities(sIntent, 0);
			 List<Intent> targetedShareIntents = new ArrayList<Intent>();
			 // Each resolved activity is checked by substring of its package name. The first two
			 // branches only set the package of sendIntent. The third adds a LabeledIntent aimed
			 // at that exact activity, with its own label and icon.
			 for(int i = 0; i<resInfo.size(); i++){
				 ResolveInfo ri = resInfo.get(i);
				 String packageName = ri.activityInfo.packageName;
				 if (packageName.contains("android.email")) {
					 sendIntent.setPackage(packageName);
				 	
			 	} else if (packageName.contains("gmail")) {
			 		sendIntent.setPackage(packageName);
			 
			 	} else if (packageName.contains("mms") || packageName.contains("plus") 
			 			|| packageName.contains("linkedin") || packageName.contains("outlook")
			 			|| packageName.contains("gmail") ||
							      packageName.contains("sms") || packageName.contains("android.gm")
							      || packageName.contains("whatsapp") ||
							      packageName.contains("android.talk") || packageName.contains("apps.messaging")
							      || packageName.contains("bbm") ) {
					 Intent intent = new Intent();
					 intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
					 intent.setAction(Intent.ACTION_SEND);
					 intent.setType("text/plain");
					
					 // Packages holding "android.gm" or "outlook" also get the subject; all others
					 // get the text only.
					 if(packageName.contains("android.gm")|| packageName.contains("outlook")) {
						 intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
					 } else {
						 intent.putExtra(Intent.EXTRA_TEXT, shareText);
					 }
					 targetedShareIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
				 }
			 }
			 // The collected intents are offered as extra entries at the top of the chooser.
			 resultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new LabeledIntent[ targetedShareIntents.size() ]));
			 // Request code 1003 comes back through onActivityResult.
			 startActivityForResult(resultIntent, 1003);
		} catch ( Exception e ) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::shareButtonClicked");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends each button to its action by view id. isAnon starts false on each click and is set
	 * only in the share branches that read the poll's nullable anonymous flag.
	 */
	@Override
	public void onClick(View v) {
		boolean isAnon = false;
		switch ( v.getId() ) {
		case R.id.text_results_menu_show:
			try {
				if ( menuEntriesLayout != null ) {
					// Only GONE switches to VISIBLE; VISIBLE or INVISIBLE both switch to GONE.
					if ( menuEntriesLayout.getVisibility() == View.GONE ) {
						menuEntriesLayout.setVisibility(View.VISIBLE);
					} else {
						menuEntriesLayout.setVisibility(View.GONE);
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			break;
		case R.id.text_results_share:
			shareBySms(isOwnPoll, poll.getKey());
			break;
		case R.id.text_results_bookmark:
			try {
				// The button's flag, set in bindPoll and by the bookmark helpers, decides whether
				// this tap adds or removes the bookmark.
				if ( !bookmarkButton.getIsBookmarked() ) {
					addBookmark(poll);
				} else {
					removeBookmark(poll);
				}
			} catch ( Exception e ) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onClick::Bookmark Button");
			}
			break;
		case R.id.text_results_facebook_share:
			try {
				// A null anonymous value is treated as not anonymous.
				if ( poll.getAnonymous() != null ) {
					if ( poll.getAnonymous().booleanValue() ) isAnon = true;
				}
				shareToFacebook(isOwnPoll, isAnon, poll);
			} catch ( Exception e ) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onClick::Facebook Share Button");
			}
			break;
		case R.id.text_results_twitter_share:
			shareToTwitter(isOwnPoll, poll);
			break;
		case R.id.text_results_gplus_share:
			if ( poll.getAnonymous() != null ) {
				if ( poll.getAnonymous().booleanValue() ) isAnon = true;
			}
			shareToGplus(isOwnPoll, isAnon, poll);
			break;
		case R.id.text_results_pinterest_share:
			if ( poll.getAnonymous() != null ) {
				if ( poll.getAnonymous().booleanValue() ) isAnon = true;
			}
			sharePinterest(isOwnPoll, isAnon, poll);
			break;
		case R.id.text_results_instagram_share:
			if ( poll.getAnonymous() != null ) {
				if ( poll.getAnonymous().booleanValue() ) isAnon = true;
			}
			shareInstagram(isOwnPoll, isAnon, poll);
			break;
		case R.id.text_results_profile_image:
			Intent intent = new Intent(getActivity(), CombinedProfileViewActivity.class);
			intent.putExtra("UserEmail", poll.getUserEmail());
			// Started through the activity, not the fragment, so request code 1008 comes back to
			// the activity's onActivityResult.
			getActivity().startActivityForResult(intent, 1008);
			break;
		case R.id.text_results_link_button:
			try {
				Intent webIntent = new Intent(getActivity(), WebDisplayActivity.class);
				webIntent.putExtra("UrlToViewKey", poll.getLinkUrl());
				startActivity(webIntent);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			break;
		case R.id.text_results_view_comments:
			// commentsAllowed comes from the last bindPoll; when it is false, only a toast is
			// shown.
			if ( commentsAllowed ) {
				Intent showCommentsIntent = new Intent(getActivity(), CommentsActivity.class);
				startActivity(showCommentsIntent);
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_comments_anonymous), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.text_results_view_votes:
			// On an anonymous poll, its own poster cannot open the votes screen; every other
			// viewer, and every viewer of a non-anonymous poll, can.
			if ( poll.getAnonymous() != null && poll.getAnonymous() ) {
				if ( poll.getUserEmail().equals(CurrentUser.getInstance().getEmail()) ) {
					Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_anonymous_poll_votes_for_op), Toast.LENGTH_LONG).show();
				} else {
					Intent showVotesIntent = new Intent(getActivity(), VotesActivity.class);
					startActivity(showVotesIntent);
				}
			} else {
				Intent showVotesIntent = new Intent(getActivity(), VotesActivity.class);
				startActivity(showVotesIntent);
			}
			break;
		case R.id.text_results_follow:
			try {
				if ( poll != null ) {
					// The button's follow state chooses the path: a new relationship to follow, or
					// a cached one to remove. Either task reports back through
					// onFollowRelationshipSet or onFollowRelationshipUnset.
					if ( !followButton.getIsFollow() ) {
						Relationship r = new Relationship();
						r.setFollowerEmail(CurrentUser.getInstance().getEmail());
						r.setFollowerName(CurrentUser.getInstance().getDisplayName());
						r.setFollowedEmail(poll.getUserEmail());
						r.setFollowedName(poll.getUserNickname());
						r.setTimestamp(System.currentTimeMillis());
						
						// The task starts only when CommonUtils.isRelationshipValid accepts the
						// relationship; otherwise the tap does nothing.
						if ( CommonUtils.isRelationshipValid(r) ) {
							Log.d(TAG, "Setting relationship");
							SetFollowRelationshipTask task = new SetFollowRelationshipTask(getActivity(), followButton);
							task.listener = this;
							task.execute(r);
						}
					} else {
						if ( store == null ) store = new VotrCacheHelper(getActivity());
						// If no cached relationship names this poster, no task starts and nothing
						// changes.
						Iterator<Relationship> iter = store.getCachedWhoIFollow().iterator();
						
						// Unfollow using the key of the first cached relationship with this poster
						while ( iter.hasNext() ) {
							Relationship r = iter.next();
							if ( r.getFollowedEmail().equals(poll.getUserEmail()) ) {
								UnfollowTask unfollow = new UnfollowTask(getActivity(), followButton);
								unfollow.listener = this;
								unfollow.execute(r.getKey());
								break;
							}
						}
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onClick:: Follow");
			}
			break;
		case R.id.text_results_report:
			openReport(poll);
			break;
		}
	}
	
	/**
	 * Passes every result, including the Google+ and share-chooser request codes, to the active
	 * Facebook session and then to the helper, which calls RankingFacebookDialogCallback for
	 * tracked dialogs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		facebookUiHelper.onActivityResult(requestCode, resultCode, data, new RankingFacebookDialogCallback(this));
	}

	/**
	 * Saves the Facebook helper's pending state with the fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    facebookUiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Callback from SetFollowRelationshipTask. A null relationship means the follow failed and
	 * only a toast is shown. Otherwise it raises the user's following count and the poster's
	 * follower count, shows the button in the following style, and caches the relationship.
	 */
	@Override
	public void onFollowRelationshipSet(Relationship r) {
		try {
			if ( r == null ) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_set_relationships), Toast.LENGTH_SHORT).show();
			} else {
				UserProfileManager manager = new UserProfileManager(CurrentUser.getInstance().getEmail());
				manager.incrementTotalFollowing();
				manager = new UserProfileManager(r.getFollowedEmail());
				manager.updateOtherUserTotalFollowers(true);
				
				// The button is updated only while the fragment is attached, since the task may
				// finish after the activity is gone.
				if ( getActivity() != null ) {
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
					followButton.setIsFollowing(true);
				}
				
				// Falls back to the application context to create the cache when the fragment is
				// detached, so the relationship is still stored.
				if ( store == null ) {
					if ( getActivity() != null )
						store = new VotrCacheHelper(getActivity());
					else
						store = new VotrCacheHelper(VotrApplication.getContext());
				}
				
				store.insertRelationship(r);
				
				Toast.makeText(getActivity(), getActivity().getText(R.string.now_following_user) +" "+  r.getFollowedName(), Toast.LENGTH_SHORT).show();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onFollowRelationshipSet");
		}
	}

	/**
	 * Callback from UnfollowTask. A null key means the unfollow failed. Otherwise it lowers both
	 * counts, shows the button in the follow style, and deletes the cached relationship by the
	 * follower and followed emails.
	 */
	@Override
	public void onFollowRelationshipUnset(Long key) {
		try {
			if ( key == null ) {
				Toast.makeText(getActivity(), getActivity().getText(R.string.error_could_not_unfollow), Toast.LENGTH_LONG).show();
			} else {
				// Uses the current poll's poster email as the unfollowed user, so nothing is
				// updated when poll is null.
				if ( poll != null ) {
					UserProfileManager manager = new UserProfileManager(CurrentUser.getInstance().getEmail());
					manager.decrementTotalFollowing();
					manager = new UserProfileManager(poll.getUserEmail());
					manager.updateOtherUserTotalFollowers(false);
					
					if ( getActivity() != null ) {
						followButton.setVisibility(View.VISIBLE);
						followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
						followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
						followButton.setIsFollowing(false);
					}
					
					if ( store == null ) {
						if ( getActivity() != null )
							store = new VotrCacheHelper(getActivity());
						else
							store = new VotrCacheHelper(VotrApplication.getContext());
					}
					
					String followerEmail = CurrentUser.getInstance().getEmail();
					String followedEmail = poll.getUserEmail();
					// The cache row is removed by the email pair rather than by the key passed to
					// this callback.
					store.deleteRelationship(followerEmail, followedEmail);
					
					Toast.makeText(getActivity(), getActivity().getText(R.string.now_unfollowing_user) +" "+  poll.getUserNickname(), Toast.LENGTH_SHORT).show();
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG + "::onFollowRelationshipUnset");
		}
	}
}
