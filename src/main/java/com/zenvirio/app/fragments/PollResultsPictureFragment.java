package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.facebook.widget.FacebookDialog.OpenGraphActionDialogFeature;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommentsActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.PictureDownloadWatcher;
import com.zenvirio.app.ReportActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.app.VotesActivity;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.controls.BookmarkImageButton;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.controls.RoundedOptionImageView;
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.listeners.RefreshListener;
import com.zenvirio.listeners.RelationshipListener;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.tasks.DownloadImageTask;
import com.zenvirio.tasks.SetFollowRelationshipTask;
import com.zenvirio.tasks.UnfollowTask;
import com.zenvirio.tasks.UploadPinterestShareTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as click listener for its views, as the callback of the three DownloadImageTask
 * instances and the PictureDownloadWatcher, and as the listener of the follow and unfollow tasks;
 * refreshValues lets outside code re-run setValues against the shared poll.
 */
public class PollResultsPictureFragment extends Fragment implements View.OnClickListener, RefreshListener, RelationshipListener, PictureListener, ActionListener {

	/**
	 * Used as the log tag and as the prefix of every "current_action" string sent to Crashlytics,
	 * so the logs show which method failed.
	 */
	public static String TAG = "PollResultsPictureFragment";

	private View rootView = null;
	/**
	 * Read once in onCreateView from ResultsActivity; every later method reads fields of this same
	 * object, so a refresh shows new tallies only if that shared object was updated in place.
	 */
	private Poll poll = null;

	/**
	 * Created lazily by setValues, the unfollow branch of onClick and the relationship callbacks;
	 * insertBookmark and deleteBookmark build their own local helper instead of using this field.
	 */
	private VotrCacheHelper database = null;

	private RelativeLayout resultsLayout = null;
	private ImageView zoomView = null;
	private ImageButton closeZoomButton = null;
	/**
	 * Kept for the zoom overlay; each stays null until its download succeeds in onPictureLoaded.
	 */
	private Bitmap picOneBitmap;
	private Bitmap picTwoBitmap;
	private Bitmap picThreeBitmap;
	/**
	 * Loaded in onCreateView and reused for every zoom open and close.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;

	private TextView categoryText = null;
	/**
	 * Left public, unlike the other view fields, so code outside this class can reach the menu
	 * button and its entries.
	 */
	public ImageButton menuShowButton = null;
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
	private ImageButton reportButton = null;
	private RoundedOptionImageView picOneView = null;
	private RoundedOptionImageView picTwoView = null;
	private RoundedOptionImageView picThreeView = null;
	private TextView picOnePercentage = null;
	private TextView picTwoPercentage = null;
	private TextView picThreePercentage = null;
	private TextView totalVotesLabel;
	private TextView totalVotesText = null;
	private View separator = null;
	private LinearLayout linkLayout = null;
	private TextView linkDescText = null;
	private ImageButton linkButton = null;

	private ProgressBar picOneProgress = null;
	private ProgressBar picTwoProgress = null;
	private ProgressBar picThreeProgress = null;
	
	private ImageButton viewVotesButton = null;
	private ImageButton viewCommentsButton = null;
	private RelationshipImageButton followButton = null;
	/**
	 * Starts true but is recomputed on every setValues call: always true for the owner, otherwise
	 * taken from CurrentUser for this poll's key.
	 */
	private boolean canViewComments = true;//view comments
	
	/**
	 * Created in onResume only when still null, then kept for the fragment's lifetime.
	 */
	private PictureDownloadWatcher pictureLoader;
	private DownloadImageTask picOneLoader = null;
	private DownloadImageTask picTwoLoader = null;
	private DownloadImageTask picThreeLoader = null;
	/**
	 * True from the moment a download starts until it delivers a non-null bitmap or onStop cancels
	 * it; onResume starts a new download only for a picture whose flag is false.
	 */
	private boolean picOneLoading = false;
	private boolean picTwoLoading = false;
	private boolean picThreeLoading = false;
	
	/**
	 * Set to true when a Pinterest upload starts; while it is true, further Pinterest clicks start
	 * no second upload.
	 */
	boolean pinterestUploading;
	ProgressDialog uploadDialog;
	private UploadPinterestShareTask pinterestUploadTask;

	TypefaceProvider fontProvider = null;

	/**
	 * Set in onCreateView by comparing the current user's email with the poll's; it chooses the
	 * poster text, hides the report button, grants comment access and selects the "mine" share
	 * texts.
	 */
	Boolean isOwnPoll = false;
	private UiLifecycleHelper lifecycleHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No session status callback is given to the helper here; the Facebook share flow passes
		// ResultsSessionCallback to openActiveSession itself.
		lifecycleHelper = new UiLifecycleHelper(getActivity(), null);
		lifecycleHelper.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated even when there is no poll, but it is only returned when a poll
		// exists.
		rootView = inflater.inflate(R.layout.fragment_picture_poll_results, container, false);

		poll = ResultsActivity.getCurrentPoll();

		// Without a current poll the fragment shows no view and every view field stays null;
		// applyTypefaces and setValues test one of those fields so they do nothing in that case.
		if(poll == null) {
			return null;
		}

		resultsLayout = (RelativeLayout) rootView.findViewById(R.id.picture_results_everything);
		zoomView = (ImageView) rootView.findViewById(R.id.picture_results_zoom_view);
		// Starts INVISIBLE rather than GONE because the picture click cases test for exactly
		// INVISIBLE before opening the zoom, and the close case tests for VISIBLE.
		zoomView.setVisibility(View.INVISIBLE);
		closeZoomButton = (ImageButton) rootView.findViewById(R.id.picture_results_close_zoom_view);
		closeZoomButton.setOnClickListener(this);
		closeZoomButton.setVisibility(View.INVISIBLE);
		
		showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_view_show_animation);
		hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_view_hide_animation);

		categoryText = (TextView) rootView.findViewById(R.id.picture_results_category);
		categoryText.setText(poll.getCategory());
		
		//custom districts label
		if(CommonUtils.isAboveTwentyFive(poll.getDistrictKey())) {
			categoryText.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_district_label));
			categoryText.setTextColor(getActivity().getResources().getColor(R.color.green_theme_votr_green_medium));
		} else {
			categoryText.setBackground(getActivity().getResources().getDrawable(R.drawable.votr_district_label));
			categoryText.setTextColor(getActivity().getResources().getColor(R.color.green_theme_votr_grey));
		}

		menuShowButton = (ImageButton) rootView.findViewById(R.id.picture_results_menu_show);
		menuShowButton.setOnClickListener(this);
		menuEntriesLayout = (RelativeLayout) rootView.findViewById(R.id.picture_results_menu_entries_layout);

		profileImage = (RoundedImageView) rootView.findViewById(R.id.picture_results_profile_image);
		// The poster's picture comes from bytes stored on the poll itself, so no download is
		// needed for it.
		profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
		profileImage.setOnClickListener(this);

		posterText = (TextView) rootView.findViewById(R.id.picture_results_poster_text);
		
		// Compares the logged-in user's email with the poll's; an anonymous poll by the current
		// user still counts as their own here.
		if(CurrentUser.getInstance().getEmail().equals(poll.getUserEmail())) {
			isOwnPoll = true;
		} else {
			isOwnPoll = false;
		}

		String posterString;
		if(isOwnPoll) {//The poll owner
			posterString = getActivity().getString(R.string.you_posted_substring);
		} else {
			try {
				// A first name that is null, empty or the literal text "null" is treated as
				// missing, and the nickname is shown instead.
				if(poll.getUserFirstName() == null || poll.getUserFirstName().equals("") || poll.getUserFirstName().equals("null")) {
					posterString = poll.getUserNickname()+" "+getActivity().getString(R.string.other_posted_substring);
				} else {
					posterString = poll.getUserFirstName()+" "+getActivity().getString(R.string.other_posted_substring);
				}
			} catch(Exception e) {
				// Any failure while reading the first name falls back to the nickname, so the
				// poster line is always set.
				posterString = poll.getUserNickname()+" "+getActivity().getString(R.string.other_posted_substring);
			}
		}
		posterText.setText(posterString);

		questionText = (TextView) rootView.findViewById(R.id.picture_results_question_text);
		questionText.setText(poll.getQuestion());

		picOneView = (RoundedOptionImageView) rootView.findViewById(R.id.picture_results_pic_one);
		// The pictures and percentages start fully transparent and only become visible in
		// onPictureLoaded.
		picOneView.setAlpha(0f);
		picOneView.setOnClickListener(this);
		picOnePercentage = (TextView) rootView.findViewById(R.id.picture_results_pic_one_percentage);
		picOnePercentage.setAlpha(0f);
		
		picTwoView = (RoundedOptionImageView) rootView.findViewById(R.id.picture_results_pic_two);
		picTwoView.setAlpha(0f);
		picTwoView.setOnClickListener(this);
		picTwoPercentage = (TextView) rootView.findViewById(R.id.picture_results_pic_two_percentage);
		picTwoPercentage.setAlpha(0f);
		
		picThreeView = (RoundedOptionImageView) rootView.findViewById(R.id.picture_results_pic_three);
		picThreeView.setAlpha(0f);
		picThreeView.setOnClickListener(this);
		picThreePercentage = (TextView) rootView.findViewById(R.id.picture_results_pic_three_percentage);
		picThreePercentage.setAlpha(0f);
		
		picOneProgress = (ProgressBar) rootView.findViewById(R.id.picture_results_pic_one_progress);
		// The three spinners stay hidden until onResume starts the matching download.
		picOneProgress.setVisibility(View.INVISIBLE);
		
		picTwoProgress = (ProgressBar) rootView.findViewById(R.id.picture_results_pic_two_progress);
		picTwoProgress.setVisibility(View.INVISIBLE);
		
		picThreeProgress = (ProgressBar) rootView.findViewById(R.id.picture_results_pic_three_progress);
		picThreeProgress.setVisibility(View.INVISIBLE);

		separator = (View) rootView.findViewById(R.id.picture_results_separator_from_header_content);
		linkLayout = (LinearLayout) rootView.findViewById(R.id.picture_results_link_layout);
		linkDescText = (TextView) rootView.findViewById(R.id.picture_results_link_desc);
		linkButton = (ImageButton) rootView.findViewById(R.id.picture_results_link_button);
		linkButton.setOnClickListener(this);
		
		totalVotesLabel = (TextView) rootView.findViewById(R.id.picture_results_total_votes_label);
		totalVotesText = (TextView) rootView.findViewById(R.id.picture_results_total_votes);
		viewVotesButton = (ImageButton) rootView.findViewById(R.id.picture_results_view_votes);
		viewVotesButton.setOnClickListener(this);
		viewCommentsButton = (ImageButton) rootView.findViewById(R.id.picture_results_view_comments);
		viewCommentsButton.setOnClickListener(this);
		followButton = (RelationshipImageButton) rootView.findViewById(R.id.picture_results_follow);
		followButton.setOnClickListener(this);
		
		// With the comments feature switched off the button is hidden, and an INVISIBLE view
		// receives no clicks, so the comments case in onClick cannot be reached.
		if(!AppConstants.commentsEnabled) {//If comments feature is inactive
			viewCommentsButton.setVisibility(View.INVISIBLE);
		}
		
		shareButton = (ImageButton) rootView.findViewById(R.id.picture_results_share);
		shareButton.setOnClickListener(this);
		bookmarkButton = (BookmarkImageButton) rootView.findViewById(R.id.picture_results_bookmark);
		bookmarkButton.setOnClickListener(this);
		
		facebookShareButton = (ImageButton) rootView.findViewById(R.id.picture_results_facebook_share);
		facebookShareButton.setOnClickListener(this);
		twitterShareButton = (ImageButton) rootView.findViewById(R.id.picture_results_twitter_share);
		twitterShareButton.setOnClickListener(this);
		gplusShareButton = (ImageButton) rootView.findViewById(R.id.picture_results_gplus_share);
		gplusShareButton.setOnClickListener(this);
		pinterestShareButton = (ImageButton) rootView.findViewById(R.id.picture_results_pinterest_share);
		pinterestShareButton.setOnClickListener(this);
		
		reportButton = (ImageButton) rootView.findViewById(R.id.picture_results_report);
		reportButton.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Applies the app typefaces to the text components
	 */
	private void applyTypefaces() {
		// The provider is created on first use and reused on later resumes.
		if(fontProvider == null) {
			fontProvider = new TypefaceProvider(getActivity());
		}

		Typeface primaryTypeface = fontProvider.getPrimaryTypeface();
		Typeface secondaryTypeface = fontProvider.getSecondaryTypeface();

		// posterText is null only when onCreateView returned early; all the other text views are
		// assigned in the same pass, so this one check covers them all.
		if(posterText != null) {
			posterText.setTypeface(primaryTypeface);
			questionText.setTypeface(secondaryTypeface);
			linkDescText.setTypeface(secondaryTypeface);
			picOnePercentage.setTypeface(primaryTypeface);
			picTwoPercentage.setTypeface(primaryTypeface);
			picThreePercentage.setTypeface(primaryTypeface);
			totalVotesLabel.setTypeface(primaryTypeface);
			totalVotesText.setTypeface(primaryTypeface);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The Facebook helper must see each resume so a pending Facebook dialog can be tracked
		// across the activity's lifecycle.
		lifecycleHelper.onResume();
		// Any exception, including the one raised when there is no poll, is printed and logged to
		// Crashlytics, and the rest of the resume steps are skipped.
		try {
			Log.d(TAG, "onResume");
			applyTypefaces();
			setValues();
			//Start loading the pictures
			if(!picOneLoading) {
				// The tag "IamPictureOne" must match the one tested in onPictureLoaded, or the
				// bitmap never reaches its view. The same holds for the other two tags.
				picOneLoader = new DownloadImageTask(getActivity(), "IamPictureOne", poll.getPicOptionOneUUID());
				// The callback is set before execute so the finished download reaches
				// onPictureLoaded on this fragment.
				picOneLoader.callback = this;
				picOneLoader.execute((Void) null);
				// The spinner shows only while this download runs; onPictureLoaded hides it again
				// when a bitmap arrives.
				picOneProgress.setVisibility(View.VISIBLE);
				picOneProgress.setIndeterminate(true);
				// A picture that finished earlier has its flag back at false, so a resume after a
				// pause downloads it again, while a download still running is left alone.
				picOneLoading = true;
			}
			if(!picTwoLoading) {
				picTwoLoader = new DownloadImageTask(getActivity(), "IamPictureTwo", poll.getPictOptionTwoUUID());
				picTwoLoader.callback = this;
				picTwoLoader.execute((Void) null);
				picTwoProgress.setVisibility(View.VISIBLE);
				picTwoProgress.setIndeterminate(true);
				picTwoLoading = true;
			}

			if(!picThreeLoading) {
				picThreeLoader = new DownloadImageTask(getActivity(), "IamPictureThree", poll.getPicOptionThreeUUID());
				picThreeLoader.callback = this;
				picThreeLoader.execute((Void) null);
				picThreeProgress.setVisibility(View.VISIBLE);
				picThreeProgress.setIndeterminate(true);
				picThreeLoading = true;
			}
			// onPictureLoaded calls complete() on this watcher for every non-null picture, so
			// it has to exist before the first picture arrives. It is created once and kept across
			// resumes.
			if(pictureLoader == null) {
				pictureLoader = new PictureDownloadWatcher();
				pictureLoader.listener = this;
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::onResume");
		}
	}

	/**
	 * Sets the values of the various view elements
	 * Also handles display based on feature flags.
	 */
	private void setValues() {
		// Every failure here is logged and swallowed, so a broken poll field leaves the remaining
		// views as they were.
		try {
			// questionText is null only when onCreateView returned early without binding views.
			if(questionText != null) {
				questionText.setText(poll.getQuestion());
				// The total is the plain sum of the three tallies; for tallies 3, 1 and 1 it is 5,
				// shown against the poll's vote limit.
				int totalPollVotes = poll.getOptionOneTally() + poll.getOptionTwoTally() + poll.getOptionThreeTally();
				int totalVoteLimit = poll.getPollVoteLimit();
				String votes = String.valueOf(totalPollVotes);
				String outOf = getActivity().getText(R.string.tally_out_of_total).toString();
				String see = String.valueOf(totalVoteLimit);
				// Produces text like " 5 <out of> 20", where the middle word comes from the
				// tally_out_of_total resource.
				totalVotesText.setText(" "+votes+" "+outOf+" "+see);
				int one = 0;
				int two = 0;
				int three = 0;
				// Each percentage is computed only for a non-zero tally, which also keeps a total
				// of zero from being used as a divisor; with no votes every option shows 0%.
				if(poll.getOptionOneTally() != 0) {
					one = (int) Math.floor(( (double) poll.getOptionOneTally() / (double) totalPollVotes) * 100);
				}
				if(poll.getOptionTwoTally() != 0) {
					two = (int) Math.floor(( (double) poll.getOptionTwoTally() / (double) totalPollVotes) * 100);
				}
				if(poll.getOptionThreeTally() != 0) {
					three = (int) Math.floor(( (double) poll.getOptionThreeTally() / (double) totalPollVotes) * 100);
				}
				
				// Flooring each share loses less than one point per option, so with votes present
				// the sum is 98, 99 or 100. For tallies 1, 1 and 1 each share is floor(33.33) =
				// 33, the sum is 99, and the values go to applyBonusToMax; for tallies 2 and 2 and
				// 0 the shares are 50, 50 and 0, the sum is 100, and they are shown as computed.
				if( (one + two + three) == 99 || (one + two + three) == 98) {
					// When applyBonusToMax returns null the floored values are shown unchanged;
					// otherwise its three values replace them in option order.
					int[] bonusInfo = CommonUtils.applyBonusToMax(new int[]{one, two, three});
					if(bonusInfo == null) {
						picOnePercentage.setText(String.valueOf(one)+"%");
						picTwoPercentage.setText(String.valueOf(two)+"%");
						picThreePercentage.setText(String.valueOf(three)+"%");
					} else {
						picOnePercentage.setText(String.valueOf(bonusInfo[0])+"%");
						picTwoPercentage.setText(String.valueOf(bonusInfo[1])+"%");
						picThreePercentage.setText(String.valueOf(bonusInfo[2])+"%");
					}
				} else {
					picOnePercentage.setText(String.valueOf(one)+"%");
					picTwoPercentage.setText(String.valueOf(two)+"%");
					picThreePercentage.setText(String.valueOf(three)+"%");
				}
				
				// Each disabled share service has its button set to GONE; nothing in this class
				// makes such a button visible again.
				if(!AppConstants.facebookShareEnabled) {//If FB graph integration is disabled
					facebookShareButton.setVisibility(View.GONE);
				}
				if(!AppConstants.twitterShareEnabled) {//If Twitter integration is disabled
					twitterShareButton.setVisibility(View.GONE);
				}
				if(!AppConstants.googlePlusShareEnabled) {//If G+ share is disabled
					gplusShareButton.setVisibility(View.GONE);
				}
				if(!AppConstants.pinterestShareEnabled) {//If Pinterest share is disabled
					pinterestShareButton.setVisibility(View.GONE);
				}
				
				// An owner may always open comments. Anyone else may open them only while
				// canViewComments holds for this poll, and is otherwise shown a toast on click.
				if(isOwnPoll) {//User is poll owner, can view comments
					canViewComments = true;
				} else {
					// A non-owner's access is decided per poll key by CurrentUser; onClick reads
					// the result when the comments button is pressed.
					canViewComments = (CurrentUser.getInstance().canViewComments(poll.getKey()));
				}
				
				// Hidden on every refresh; only onFollowRelationshipSet and
				// onFollowRelationshipUnset make it visible again.
				followButton.setVisibility(View.INVISIBLE);

				if(database == null) {
					database = new VotrCacheHelper(getActivity());
				}
				//Check in the database for bookmark status
				if(database.hasBookmark(poll.getKey())) {
					bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_important));
					bookmarkButton.setIsBookmarked(true);
				} else {
					bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_not_important));
					bookmarkButton.setIsBookmarked(false);
				}
				
				// Owners cannot report their own poll, so their report button is hidden.
				if(isOwnPoll) {
					reportButton.setVisibility(View.INVISIBLE);
				} else {
					reportButton.setVisibility(View.VISIBLE);
				}
				
				//If there is a valid link with the feature flag turned on, show the link button and layout
				if(!AppConstants.linksEnabled || poll.getLinkUrl() == null || CommonUtils.isBlank(poll.getLinkUrl())) {
					separator.setVisibility(View.GONE);
					linkLayout.setVisibility(View.GONE);
				} else {
					separator.setVisibility(View.VISIBLE);
					linkLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::setValues");
		}
	}

	/**
	 * Cancels the image downloads that are still running
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"onStop");
		// Each running download is cancelled and its flag cleared, so the next onResume starts all
		// unfinished pictures again.
		if(picOneLoading) {
			picOneLoader.cancel(true);
			picOneLoading = false;
		}
		if(picTwoLoading) {
			picTwoLoader.cancel(true);
			picTwoLoading = false;
		}
		if(picThreeLoading) {
			picThreeLoader.cancel(true);
			picThreeLoading = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Facebook session must see the result first so a login started from shareToFacebook
		// can complete, before the helper passes dialog results to ResultsFacebookDialogCallback.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		lifecycleHelper.onActivityResult(requestCode, resultCode, data, new ResultsFacebookDialogCallback(this));
	}

	/**
	 * Starts the ReportActivity
	 */
	private void startReportActivity(Poll poll) {
		try {
			// The reported user's email, the poll key as text and the question are passed as
			// extras for ReportActivity to read.
			Intent reportActivityIntent = new Intent(getActivity(), ReportActivity.class);
			reportActivityIntent.putExtra("ReportedUserEmail", poll.getUserEmail());
			reportActivityIntent.putExtra("ReportedPoll", poll.getKey().toString());
			reportActivityIntent.putExtra("ReportedPollQuestion", poll.getQuestion());
			getActivity().startActivity(reportActivityIntent);
		} catch (Exception e) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::reportButtonClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Handles clicks on the buttons and pictures of the results view
	 */
	@Override
	public void onClick(View v) {
		// The view id picks the action; an id with no case does nothing.
		switch(v.getId()) {
		case R.id.picture_results_menu_show:
			try {
				if(menuEntriesLayout != null) {
					// GONE opens the menu; any other state, INVISIBLE included, hides it with
					// GONE.
					if(menuEntriesLayout.getVisibility() == View.GONE) {
						menuEntriesLayout.setVisibility(View.VISIBLE);
					} else {
						menuEntriesLayout.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.picture_results_share://Open Intent for SMS sharing
			// Passes the poll key, which shareBySms puts into the share link.
			shareBySms(isOwnPoll, poll.getKey());
			break;
		case R.id.picture_results_bookmark:
			try {
				// The button's own flag, kept in step by setValues, insertBookmark and
				// deleteBookmark, chooses whether this click adds or removes the bookmark.
				if(!bookmarkButton.getIsBookmarked()) {
					insertBookmark(poll);
				} else {
					deleteBookmark(poll);
				}
			} catch (Exception e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::onClick::Bookmark Button");
			}
			break;
		case R.id.picture_results_facebook_share:
			try {
				boolean pollIsAnonymous = false;
				// An anonymous flag of null counts as not anonymous.
				if(poll.getAnonymous() != null && poll.getAnonymous()) {
					pollIsAnonymous = true;
				}
				shareToFacebook(isOwnPoll, pollIsAnonymous, poll);
			} catch (Exception e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::onClick::Facebook Share Button");
			}
			break;
		case R.id.picture_results_twitter_share:
			shareToTwitter(isOwnPoll, poll);
			break;
		case R.id.picture_results_gplus_share:
			boolean pollIsAnonymousTwo = false;
			if(poll.getAnonymous() != null && poll.getAnonymous()) {
				pollIsAnonymousTwo = true;
			}
			shareToGplus(isOwnPoll, pollIsAnonymousTwo, poll);
			break;
		case R.id.picture_results_pinterest_share:
			boolean pollIsAnonymousThree = false;
			if(poll.getAnonymous() != null && poll.getAnonymous()) {
				pollIsAnonymousThree = true;
			}
			shareToPinterest(isOwnPoll, pollIsAnonymousThree, poll);
			break;
		case R.id.picture_results_profile_image:
			// Started through the activity with request code 1008, so the result goes to the
			// activity and not to this fragment's onActivityResult.
			Intent profileAndCommentsView = new Intent(getActivity(), CombinedProfileViewActivity.class);
			profileAndCommentsView.putExtra("UserEmail", poll.getUserEmail());
			getActivity().startActivityForResult(profileAndCommentsView, 1008);
			break;
		case R.id.picture_results_link_button:
			try {
				Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
				// The poll's URL is handed to WebDisplayActivity under the "UrlToViewKey" extra.
				intent.putExtra("UrlToViewKey", poll.getLinkUrl());
				startActivity(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.picture_results_view_comments:
			// canViewComments comes from the last setValues run; when it is false only a toast is
			// shown.
			if(canViewComments) {
				startActivity(new Intent(getActivity(), CommentsActivity.class));
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_comments_anonymous), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.picture_results_view_votes:
			// An owner of an anonymous poll is refused the votes list with a toast; everyone else,
			// including owners of non-anonymous polls, opens VotesActivity.
			if(poll.getAnonymous() != null && poll.getAnonymous() && poll.getUserEmail().equals(CurrentUser.getInstance().getEmail())) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_anonymous_poll_votes_for_op), Toast.LENGTH_LONG).show();
			} else {
				startActivity(new Intent(getActivity(), VotesActivity.class));
			}
			break;
		case R.id.picture_results_follow:
			try {
				// Returning here ends onClick at once, skipping the break of this case.
				if(poll == null) {
					return;
				}
				//If we are setting the relationship
				if(!followButton.getIsFollow()) {
					Relationship newRelationship = new Relationship();
					newRelationship.setFollowerEmail(CurrentUser.getInstance().getEmail());
					newRelationship.setFollowerName(CurrentUser.getInstance().getDisplayName());
					newRelationship.setFollowedEmail(poll.getUserEmail());
					newRelationship.setFollowedName(poll.getUserNickname());
					newRelationship.setTimestamp(System.currentTimeMillis());
					//Check that the relationship can be set:
					if(CommonUtils.isRelationshipValid(newRelationship)) {
						Log.d(TAG, "Setting relationship");
						// The task is given the follow button, and its outcome arrives in
						// onFollowRelationshipSet.
						SetFollowRelationshipTask task = new SetFollowRelationshipTask(getActivity(), followButton);
						task.listener = this;
						task.execute(newRelationship);
					}
				} else {//Unfollow if the user is already followed
					if(database == null) {
						database = new VotrCacheHelper(getActivity());
					}
					//Get the relationship with this user and unfollow it
					for(Relationship r : database.getCachedWhoIFollow()) {
						if(r.getFollowedEmail().equals(poll.getUserEmail())) {
							UnfollowTask task = new UnfollowTask(getActivity(), followButton);
							task.listener = this;
							task.execute(r.getKey());
							// Only the first matching relationship is unfollowed; its key goes to
							// UnfollowTask, which reports back through onFollowRelationshipUnset.
							break;
						}
					}
				}//end if user is already followed
			} catch (Exception e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::onClick:: Follow");
			}
			break;
		case R.id.picture_results_report:
			startReportActivity(poll);
			break;
		case R.id.picture_results_pic_one:
			// The zoom opens only when no zoom is showing; before this picture has downloaded its
			// bitmap field is null, so the overlay opens with no image.
			if(zoomView.getVisibility() == View.INVISIBLE) {
				zoomView.setVisibility(View.VISIBLE);
				zoomView.setImageBitmap(picOneBitmap);
				zoomView.startAnimation(showAnimation);
				closeZoomButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.picture_results_pic_two:
			if(zoomView.getVisibility() == View.INVISIBLE) {
				zoomView.setVisibility(View.VISIBLE);
				zoomView.setImageBitmap(picTwoBitmap);
				zoomView.startAnimation(showAnimation);
				closeZoomButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.picture_results_pic_three:
			if(zoomView.getVisibility() == View.INVISIBLE) {
				zoomView.setVisibility(View.VISIBLE);
				zoomView.setImageBitmap(picThreeBitmap);
				zoomView.startAnimation(showAnimation);
				closeZoomButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.picture_results_close_zoom_view:
			// The hide animation starts before the view is made INVISIBLE, and the INVISIBLE state
			// is what lets a picture click open the zoom again.
			if(zoomView.getVisibility() == View.VISIBLE) {
				zoomView.startAnimation(hideAnimation);
				zoomView.setVisibility(View.INVISIBLE);
				closeZoomButton.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Shares the poll with the SEND action through a chooser of messaging and email apps
	 */
	public void shareBySms(boolean isOwnPoll, Long key) {
		try {
			String message;
			// The "other" text is used for someone else's poll and for an own poll that is
			// anonymous or has no anonymous flag. Only an own poll marked not anonymous gets the
			// "mine" text.
			if(!isOwnPoll || poll.getAnonymous() == null || poll.getAnonymous()) {
				message = getString(R.string.sms_share_text_other)+ " : "+Uri.parse(getString(R.string.votr_launch_intent))+ key.toString() + ". " + getString(R.string.sms_share_text_download) + " " + Uri.parse(getString(R.string.votr_package_short_uri));
			} else {
				// The "mine" message appends the letter M right after the poll key in the link.
				message = getString(R.string.sms_share_text_mine)+ " : "+Uri.parse(getString(R.string.votr_launch_intent))+ key.toString() +"M. " + getString(R.string.sms_share_text_download) + " " + Uri.parse(getString(R.string.votr_package_short_uri));
			}

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			sendIntent.setType("text/plain");

			// Queries every activity that accepts a plain-text SEND and walks them to build the
			// extra chooser entries.
			final PackageManager pm = getActivity().getPackageManager();
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			Intent chooser = Intent.createChooser(sendIntent, getString(R.string.share_intent_header));
			final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
			for(int i = 0; i < matches.size(); i++) {
				ResolveInfo info = matches.get(i);
				String packageName = info.activityInfo.packageName;
				// Packages whose names contain "android.email" or "gmail" are not given their own
				// entry; instead the base send intent's package is set to them, and a later match
				// overwrites an earlier one.
				if(packageName.contains("android.email") || packageName.contains("gmail")) {
					sendIntent.setPackage(packageName);
				} else if(packageName.contains("mms") ||
						packageName.contains("plus") ||
						packageName.contains("linkedin") ||
						packageName.contains("outlook") ||
						packageName.contains("gmail") ||
						packageName.contains("sms") ||
						packageName.contains("android.gm") ||
						packageName.contains("whatsapp") ||
						packageName.contains("android.talk") ||
						packageName.contains("apps.messaging") ||
						packageName.contains("bbm")) {
					// Each other matching package gets an explicit intent aimed at its exact
					// activity, so the chooser lists it as a separate entry.
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// Only packages containing "android.gm" or "outlook" also get the subject
					// line; the rest receive the message text alone.
					if(packageName.contains("android.gm") || packageName.contains("outlook")) {
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
						intent.putExtra(Intent.EXTRA_TEXT, message);
					} else {
						intent.putExtra(Intent.EXTRA_TEXT, message);
					}
					// Labelled with the app's own label and icon, so the extra entries look like
					// normal chooser rows.
					intentList.add(new LabeledIntent(intent, packageName, info.loadLabel(pm), info.icon));
				}
			}

			LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
			// Started from the fragment with request code 1003, so any result arrives in this
			// fragment's onActivityResult.
			startActivityForResult(chooser, 1003);
		} catch (Exception e) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::shareButtonClicked");
			e.printStackTrace();
		} 
	}

	private void shareToTwitter(boolean isOwnPoll, Poll targetPoll) {
		try {//Share a capture of the results with the Twitter message
			// The drawing cache of the whole results layout is used as a screenshot of the poll,
			// saved to a file, and attached to the tweet by its URI.
			resultsLayout.setDrawingCacheEnabled(true);
			Bitmap shareImage = resultsLayout.getDrawingCache();
			Uri fileUri = CommonUtils.saveBitmapAsFileUri(getActivity(), shareImage);

			String twitterShareText;
			String suggestedHashtag = getActivity().getString(R.string.twitter_suggested_hashtag);
			// Boolean.TRUE.equals treats a null anonymous flag as not anonymous, so an own poll
			// with no flag still gets the "mine" text.
			if(isOwnPoll && !Boolean.TRUE.equals(targetPoll.getAnonymous())) {//Mine post
				twitterShareText = getActivity().getString(R.string.twitter_share_text_mine)+" "+suggestedHashtag;
			} else {//Someone else's post
				// Unlike the poster line, only a null first name falls back to the nickname; an
				// empty first name is used as it is.
				if(targetPoll.getUserFirstName() == null) {
					twitterShareText = targetPoll.getUserNickname()+" "+getActivity().getString(R.string.twitter_share_text_other)+" "+suggestedHashtag;
				} else {
					twitterShareText = targetPoll.getUserFirstName()+" "+getActivity().getString(R.string.twitter_share_text_other)+" "+suggestedHashtag;
				}
			}

			// The Twitter composer is shown with the text and the screenshot; any failure up to
			// here shows a short error toast and is logged.
			new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(getActivity())
	        .text(twitterShareText)
	        .image(fileUri)
	        .show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT).show();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::twitterShareClicked");
		}
	}

	private void shareToFacebook(boolean isOwnPoll, boolean pollIsAnonymous, Poll poll) {
		try {
			// With the Facebook feature off, the user only sees a "not implemented" toast.
			if(!AppConstants.facebookShareEnabled) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_not_implemented), Toast.LENGTH_LONG).show();
				return;
			}
			
			//Open the session first thing and then present the dialog
			Session session = Session.getActiveSession();
			// A new session is created and made active when none exists, so the state checks below
			// always have a session.
			if(session == null) {
				session = new Session(getActivity());
				Session.setActiveSession(session);
				Log.d(TAG, "Had to create new session...");
			}
			Log.d(TAG, session.getState().toString());

			// A session that exists but is not open is only opened here, with
			// ResultsSessionCallback; in that case this call builds no dialog.
			if(session.getState().equals(SessionState.CREATED) || session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				Session.openActiveSession(getActivity(), true, new ResultsSessionCallback(this));
			} else if(session.getState().equals(SessionState.OPENED)){
				Log.d(TAG, "Session is open. Do stuff");
				String pollKey = poll.getKey().toString();

				// Create the Open Graph object for the poll
				OpenGraphObject pollObject = OpenGraphObject.Factory.createForPost("votrappns:poll");
				pollObject.setProperty("title", poll.getUserNickname() + " " + getActivity().getString(R.string.facebook_story_title));
				// The story URL joins two resource parts around the poll key and ends with the
				// nickname with its spaces removed; a nickname "Ann Lee" on poll 42 gives
				// ...42...AnnLee.
				String urlString = getActivity().getString(R.string.facebook_story_url) 
						+ pollKey + getActivity().getString(R.string.facebook_story_url_2) 
						+ poll.getUserNickname().replace(" ", "");
				pollObject.setProperty("url", urlString);
				pollObject.setProperty("description", poll.getQuestion());
				pollObject.setProperty("image", getActivity().getString(R.string.facebook_story_graphic));

				// Create the Open Graph action
				OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
				// The owner of a non-anonymous poll posts it; every other case publishes it as a
				// share.
				if(isOwnPoll && !pollIsAnonymous) {//If it is mine, it can be a post
					action.setType("votrappns:post");
				} else {//Otherwise it is a share
					action.setType("votrappns:share");
				}
				action.setProperty("poll", pollObject);

				// Create the Open Graph dialog
				FacebookDialog.OpenGraphActionDialogBuilder builder = new FacebookDialog.OpenGraphActionDialogBuilder(getActivity(), action, "poll");
				FacebookDialog dialog = builder.build();
				// When the device cannot present the Open Graph dialog, the user is told the
				// Facebook app is required, and nothing is shared.
				if(FacebookDialog.canPresentOpenGraphActionDialog(getActivity(), OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
					// Tracking the pending call lets lifecycleHelper.onActivityResult match the
					// dialog's result to this call.
					lifecycleHelper.trackPendingDialogCall(dialog.present());
				} else {
					Log.d(TAG,"Cannot present dialog.");
					Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_LONG).show();
				}
			}

		} catch(FacebookException fe) {//Handle missing app scenario
			// Only the exception whose message mentions a missing Facebook app shows a toast; any
			// other FacebookException is dropped silently.
			if(fe.getMessage().contains("Facebook app is not installed")) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::facebookShareClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Shares the poll to Google Plus
	 */
	private void shareToGplus(boolean isOwnPoll, boolean pollIsAnonymous, Poll poll) {
		// With the Google Plus feature off, the user only sees a "not implemented" toast.
		if(!AppConstants.googlePlusShareEnabled) {//If the GPlus share feature flag is inactive
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_gplus_not_implemented), Toast.LENGTH_LONG).show();
			return;
		}
		// Passed to the fragment's startActivityForResult, so the share result arrives in this
		// fragment's onActivityResult.
		int requestCode = 111002;
		try {
			String pollKey = poll.getKey().toString();
			Uri contentUri = Uri.parse(getActivity().getString(R.string.gplus_share_content_url));
			//Deep link ID built from the poll key and the poster's nickname
			String urlString = getActivity().getString(R.string.gplus_share_deeplink_id_substring_1) 
					+ pollKey + getActivity().getString(R.string.gplus_share_deeplink_id_substring_2) 
					+ poll.getUserNickname().replace(" ", "");
			// The owner of a non-anonymous poll gets the "mine" text, which contains the question;
			// everyone else gets the nickname, then the question, between the two "other"
			// fragments.
			String gplusShareText;
			if(isOwnPoll && !pollIsAnonymous) {//Mine post
				gplusShareText = getActivity().getString(R.string.gplus_share_text_mine) + "\n\n" + poll.getQuestion()
						+ " " + getActivity().getString(R.string.gplus_share_text_other_substring_2);
			} else {//Someone else's post
				gplusShareText = poll.getUserNickname() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_1)
						+ poll.getQuestion() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_2);
			}

			Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(getActivity())
			.setText((CharSequence) gplusShareText)
			.setType("text/plain")
			.setContentUrl(contentUri)
			.setContentDeepLinkId(urlString).getIntent();
			startActivityForResult(shareIntent, requestCode);
		} catch (Exception e) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::gplusShareClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Uploads a capture of the results view for sharing to Pinterest
	 */
	private void shareToPinterest(boolean isOwnPoll, boolean pollIsAnonymous, Poll poll) {
		try {
			// As with Twitter, the results layout's drawing cache becomes the shared image; it is
			// saved as a content URL before the upload guard is checked.
			resultsLayout.setDrawingCacheEnabled(true);
			Bitmap targetBitmap = resultsLayout.getDrawingCache();
			String tempFileUrl = CommonUtils.saveBitmapAsContentUrl(getActivity(), targetBitmap);

			// Only one upload runs at a time; the progress dialog is created once and reused, and
			// its message is set again each time.
			if(!pinterestUploading) {
				if(uploadDialog == null) {
					uploadDialog = new ProgressDialog(getActivity());
				}
				uploadDialog.setMessage(getActivity().getString(R.string.pinterest_upload_progress));
				uploadDialog.show();
				pinterestUploading = true;
				pinterestUploadTask = new UploadPinterestShareTask(getActivity());
				// ResultsShareListener receives the upload's outcome along with the poll and
				// ownership needed for the pin.
				pinterestUploadTask.callback = new ResultsShareListener(this, isOwnPoll, poll);
				pinterestUploadTask.execute(Uri.parse(tempFileUrl));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT).show();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::pinterestShareClicked");
		}
	}

	/**
	 * Insert a bookmark into the local cache
	 */
	private void insertBookmark(Poll targetPoll) {
		try {
			// A null poll raises an exception that the catch below turns into the "cannot
			// bookmark" toast.
			if(targetPoll == null) {
				throw new NullPointerException(TAG+"::Cannot bookmark null poll");
			}
			// A helper local to this method shadows the database field.
			VotrCacheHelper database = new VotrCacheHelper(getActivity());
			BookmarkedPoll newBookmark = new BookmarkedPoll();
			newBookmark.setPollKey(targetPoll.getKey());
			newBookmark.setPollQuestion(targetPoll.getQuestion());
			newBookmark.setPosterDisplayName(targetPoll.getUserNickname());
			newBookmark.setPosterEmail(targetPoll.getUserEmail());
			newBookmark.setPostedTimestamp(targetPoll.getTimestamp());
			newBookmark.setBookmarkedTimestamp(System.currentTimeMillis());
			// The button changes to the bookmarked state only after the insert returns without an
			// exception, so a failed insert leaves the button as it was.
			database.insertBookmarkedPoll(newBookmark);
			Toast.makeText(getActivity(), getActivity().getString(R.string.bookmark_success), Toast.LENGTH_LONG).show();
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_important));
			bookmarkButton.setIsBookmarked(true);
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::insertBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_bookmark_poll), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Deletes the bookmarked poll from the local cache and sets the button icon to the un-bookmarked state
	 */
	private void deleteBookmark(Poll targetPoll) {
		try {
			if(targetPoll == null) {
				throw new NullPointerException(TAG+"::Cannot delete poll with null reference,");
			}
			VotrCacheHelper database = new VotrCacheHelper(getActivity());
			// The bookmark is removed by poll key; the button changes only after the delete
			// succeeds.
			database.deleteBookmark(targetPoll.getKey());
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_not_important));
			bookmarkButton.setIsBookmarked(false);
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::deleteBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_delete_bookmark), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Calls the setValues() method
	 */
	@Override
	public void refreshValues() {
		// Lets other code re-run setValues, for example after the shared poll's tallies change.
		this.setValues();
	}

	/**
	 * Handles to display notifications to the user for the various scenarios of setting a relationship
	 */
	@Override
	public void onFollowRelationshipSet(Relationship relationship) {
		try {
			// A null relationship means the follow task failed; only an error toast is shown and
			// no counts change.
			if(relationship == null) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_set_relationships), Toast.LENGTH_SHORT).show();
			} else {
				// The current user's following count and the poster's follower count are updated
				// before the button and the cache.
				UserProfileManager upManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
				upManager.incrementTotalFollowing();
				UserProfileManager upManagerTwo = new UserProfileManager(relationship.getFollowedEmail());
				upManagerTwo.updateOtherUserTotalFollowers(true);
				//Update button display
				if(getActivity() != null) {
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
					followButton.setIsFollowing(true);
				}
				
				//Add to database:
				if(database == null) {
					if(getActivity() != null) {
						database = new VotrCacheHelper(getActivity());
					} else {
						database = new VotrCacheHelper(VotrApplication.getContext());
					}
				}
				database.insertRelationship(relationship);

				Toast.makeText(getActivity(), getActivity().getText(R.string.now_following_user)+" "+relationship.getFollowedName(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::onFollowRelationshipSet");
		}
	}

	/**
	 * Handles to display notifications to the user for the various scenarios of unsetting a relationship
	 */
	@Override
	public void onFollowRelationshipUnset(Long unsetResult) {
		try {
			// A null result means the unfollow task failed; only an error toast is shown.
			if(unsetResult == null) {
				Toast.makeText(getActivity(), getActivity().getText(R.string.error_could_not_unfollow), Toast.LENGTH_LONG).show();
			} else {
				// All updates here need the poster's email from the poll, so without a poll the
				// result is ignored.
				if(poll != null) {
					UserProfileManager upManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
					upManager.decrementTotalFollowing();
					UserProfileManager upManagerTwo = new UserProfileManager(poll.getUserEmail());
					upManagerTwo.updateOtherUserTotalFollowers(false);

					//Update display:
					if(getActivity() != null) {
						followButton.setVisibility(View.VISIBLE);
						followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
						followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
						followButton.setIsFollowing(false);
					}
					
					//Delete from database
					if(database == null) {
						if(getActivity() != null) {
							database = new VotrCacheHelper(getActivity());
						} else {
							database = new VotrCacheHelper(VotrApplication.getContext());
						}
					}
					// The cached relationship is removed by the follower and followed emails, not
					// by the key the task was given.
					String followerEmail = CurrentUser.getInstance().getEmail();
					String followedEmail = poll.getUserEmail();
					database.deleteRelationship(followerEmail, followedEmail);

					Toast.makeText(getActivity(), getActivity().getText(R.string.now_unfollowing_user)+" "+poll.getUserNickname(), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", TAG+"::onFollowRelationshipUnset");
		}
	}

	/**
	 * Called when a picture download finishes; shows the picture and its percentage
	 */
	@Override
	public void onPictureLoaded(String pictureKey, Bitmap loadedPicture) {
		// A null bitmap is only logged: the spinner stays visible and the loading flag stays true,
		// so onResume will not retry that picture until onStop clears the flag.
		if(loadedPicture != null) {
			Log.d(TAG, "Success::"+pictureKey+" downloaded...");
			// Tells the watcher one picture has finished; it is called once for each non-null
			// result, whatever its tag.
			pictureLoader.complete();
			if(pictureKey.equals("IamPictureOne")) {
				picOneBitmap = loadedPicture;
				picOneView.setImageBitmap(loadedPicture);
				// The picture and its percentage fade in over 300 ms from the alpha of 0 set in
				// onCreateView.
				picOneView.animate().alpha(1f).setDuration(300);
				picOneProgress.setVisibility(View.INVISIBLE);
				// Clearing the flag lets a later onResume start this picture's download again.
				picOneLoading = false;
				picOnePercentage.animate().alpha(1f).setDuration(300);
			} else if(pictureKey.equals("IamPictureTwo")) {
				picTwoBitmap = loadedPicture;
				picTwoView.setImageBitmap(loadedPicture);
				picTwoView.animate().alpha(1f).setDuration(300);
				picTwoProgress.setVisibility(View.INVISIBLE);
				picTwoLoading = false;
				picTwoPercentage.animate().alpha(1f).setDuration(300);
			} else if(pictureKey.equals("IamPictureThree")) {
				picThreeBitmap = loadedPicture;
				picThreeView.setImageBitmap(loadedPicture);
				picThreeView.animate().alpha(1f).setDuration(300);
				picThreeProgress.setVisibility(View.INVISIBLE);
				picThreeLoading = false;
				picThreePercentage.animate().alpha(1f).setDuration(300);
			}
		} else {
			Log.d(TAG, pictureKey+":: null image returned");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the Facebook helper's pending dialog state so it can be restored in onCreate.
		lifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwarded so the Facebook helper follows the fragment's pause.
		lifecycleHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwarded last so the Facebook helper can release what it holds when the fragment is
		// destroyed.
		lifecycleHelper.onDestroy();
	}
}
