/*
 * Shows the results of a two-option poll taken from ResultsActivity and offers the actions on it:
 * bookmarking, following the poster, reporting, opening its link, comments and votes, and sharing
 * by chooser, Facebook, Twitter, Google+ and Pinterest. onCreateView binds the views and option
 * labels. onResume starts the subject-picture download, applies fonts and calls populateViews,
 * which computes tallies and percentages and sets ownership, comment and bookmark state. onClick
 * dispatches by view id to the private helpers, and async tasks report back through
 * onPictureLoaded and the two follow-relationship callbacks. isOwnPoll, commentsAllowed and
 * bookmarkStore are written by populateViews and read by onClick, so the click handling relies on
 * onResume having run first.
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.adapters.AnswerOptionsListAdapter;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommentsActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.ReportActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.app.VotesActivity;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.controls.BookmarkImageButton;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.controls.RoundedOptionImageView;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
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
 * One instance serves as the click listener for every bound view and as the callback for the
 * picture, follow, unfollow and Pinterest tasks, so all results come back to methods of this class
 * on the same object.
 */
public class PollResultsBinaryFragment extends Fragment implements OnClickListener, PictureListener, RelationshipListener, ActionListener {

	/**
	 * Starts fully transparent from onCreateView and is faded in by onPictureLoaded once the
	 * download succeeds.
	 */
	private RoundedOptionImageView subjectPictureView;
	/**
	 * Holds the last successfully downloaded subject picture, or null before loading finishes or
	 * after a failure; tapping the picture shows this bitmap in the zoom view.
	 */
	private Bitmap subjectBitmap;
	
	// Data objects
	private Poll poll = null;
	/**
	 * Created lazily by populateViews, the follow click or the relationship callbacks, whichever
	 * runs first, and then reused for bookmark checks and the cached follow relationships.
	 */
	private VotrCacheHelper bookmarkStore = null;
	
	// UI Stuff
	private View rootView = null;
	/**
	 * The whole results container; the Twitter and Pinterest shares capture it as a bitmap, so
	 * what is on screen at click time is what gets shared.
	 */
	private RelativeLayout resultsLayout = null;
	private TextView categoryText = null;
	public ImageButton menuShowButton = null;
	/**
	 * Each tap on menuShowButton flips it between shown and hidden; only GONE counts as hidden, so
	 * any other state becomes GONE on the next tap.
	 */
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
	
	private ImageView zoomView = null;
	private ImageButton closeZoomButton = null;
	
	private RelativeLayout subjectPictureLayout = null;
	private ProgressBar subjectPictureProgress = null;
	
	private ListView optionsList = null;
	private AnswerOptionsListAdapter optionsAdapter = null;
	/**
	 * Filled in onCreateView with option one then option two, skipping a null text, and handed to
	 * the adapter; populateViews later gives the adapter percentage strings built in the same
	 * order.
	 */
	List<String> optionLabels = null;
	private TextView totalVotesText = null;
	private TextView totalVotesLabel;
	private View separatorView = null;
	private LinearLayout linkLayout = null;
	private TextView linkDescText = null;
	private ImageButton linkButton = null;
	private ImageButton viewVotesButton = null;
	private ImageButton viewCommentsButton = null;

	private RelationshipImageButton followButton = null;
	
	/**
	 * Recomputed on every populateViews call and read only by the comments button.
	 */
	private boolean commentsAllowed = true;
	/**
	 * True only when the poll has a non-null, non-empty focus picture UUID; it decides both
	 * whether the picture layout is shown and whether onResume starts a download.
	 */
	private boolean hasSubjectPicture = false;
	
	// Async tasks
	private DownloadImageTask subjectPictureTask = null;
	/**
	 * Set when onResume starts a download and cleared by onPictureLoaded or by onStop's cancel, so
	 * a resume while a download is pending does not start another.
	 */
	private boolean subjectPictureLoading = false;

	// Utility objects
	TypefaceProvider typefaceProvider = null;
	/**
	 * A boxed Boolean set by populateViews from an email comparison with the poster; the share
	 * handlers unbox it when passing it on.
	 */
	Boolean isOwnPoll = false;
	/**
	 * Built in onCreate with no status callback; each lifecycle method and onActivityResult
	 * forwards to it, and facebookShare registers its pending dialog call here so the dialog's
	 * result can be matched.
	 */
	private UiLifecycleHelper facebookLifecycleHelper;
	
	// Pinterest Stuff
	boolean pinterestUploading;
	/**
	 * Created on the first Pinterest upload and reused for later ones, with its message reset each
	 * time.
	 */
	ProgressDialog progressDialog;
	private UploadPinterestShareTask pinterestUploadTask;
	
	/**
	 * Applies the primary and secondary fonts to UI elements
	 */
	private void applyTypefaces () {
		// Any failure here, including one from the font provider, is only printed, so the screen
		// keeps its default fonts.
		try {
			// The provider is created once per fragment and kept for later resumes.
			if (typefaceProvider == null) {
				typefaceProvider = new TypefaceProvider(getActivity());
			}
			
			Typeface primaryFont = typefaceProvider.getPrimaryTypeface();
			Typeface secondaryFont = typefaceProvider.getSecondaryTypeface();

			// posterText is bound in the same onCreateView pass as the other four views and stays
			// null when onCreateView returned early, so this one check stands for all five.
			if (posterText != null) {
				posterText.setTypeface(secondaryFont);
				questionText.setTypeface(primaryFont);
				linkDescText.setTypeface(primaryFont);
				totalVotesLabel.setTypeface(secondaryFont);
				totalVotesText.setTypeface(secondaryFont);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * BOOKMARK button clicked
	 * 
	 * Bookmarks the current poll
	 * 
	 * @param currentPoll Current poll
	 */
	private void bookmarkPoll(Poll currentPoll) {
		try {
			// Throwing on a null poll routes the case into the catch block below, which logs it to
			// Crashlytics and shows the cannot-bookmark toast.
			if (currentPoll == null) {
				NullPointerException e = new NullPointerException("PollResultsBinaryFragment::Cannot bookmark null poll");
				throw e;
			}

			// Create a bookmark
			VotrCacheHelper helper = new VotrCacheHelper(getActivity());
			
			// The bookmark copies the key, question, nickname, email and posting time, and stamps
			// the current time in milliseconds as the bookmark time.
			BookmarkedPoll bookmark = new BookmarkedPoll();
			bookmark.setPollKey(currentPoll.getKey());
			bookmark.setPollQuestion(currentPoll.getQuestion());
			bookmark.setPosterDisplayName(currentPoll.getUserNickname());
			bookmark.setPosterEmail(currentPoll.getUserEmail());
			bookmark.setPostedTimestamp(currentPoll.getTimestamp());
			bookmark.setBookmarkedTimestamp(System.currentTimeMillis());
			
			helper.insertBookmarkedPoll(bookmark);
			
			Toast.makeText(getActivity(), getActivity().getString(R.string.bookmark_success), Toast.LENGTH_LONG).show();
			// Icon and flag change only after the insert returns; onClick reads the flag, so the
			// next tap on this button deletes the bookmark instead of adding it.
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_important));
			bookmarkButton.setIsBookmarked(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::insertBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_bookmark_poll), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Google Plus Share button clicked
	 * 
	 * Sends poll to Google Plus
	 * 
	 * @param isMine Whether the poll is the current user's
	 * @param displayPoll Current poll
	 */
	private void gplusShare(boolean isMine, Poll displayPoll) {
		// With the feature flag off only a toast is shown; populateViews also hides this button in
		// that case.
		if (!AppConstants.googlePlusShareEnabled) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_gplus_not_implemented), Toast.LENGTH_LONG).show();
		} else {
			try {
				String idString = displayPoll.getKey().toString();
				
				Uri b = Uri.parse (getActivity().getString(R.string.gplus_share_content_url));
				// The deep link is the first resource piece, the poll key, the second piece and
				// the nickname with spaces removed, so key 42 and nickname "Jo Ann" give piece1 +
				// "42" + piece2 + "JoAnn".
				String deeplinkId = new StringBuilder().append(getActivity().getString(R.string.gplus_share_deeplink_id_substring_1)).append(idString).append(getActivity().getString(R.string.gplus_share_deeplink_id_substring_2)).append(displayPoll.getUserNickname().replace(" ", "")).toString();
				String shareText = new StringBuilder().toString();
				
				// A null anonymous flag is treated as not anonymous.
				boolean anonymous = (displayPoll.getAnonymous() == null ? false : displayPoll.getAnonymous());
				
				// Only a non-anonymous own poll gets the first-person text with the question after
				// a blank line; every other case, including the user's own anonymous poll, names
				// the poster by nickname.
				if (isMine && !anonymous) {
					shareText = new StringBuilder().append(getActivity().getString(R.string.gplus_share_text_mine)).append("\n\n").append(displayPoll.getQuestion()).append(" ").append(getActivity().getString(R.string.gplus_share_text_other_substring_2)).toString();
				} else {
					shareText = new StringBuilder().append(displayPoll.getUserNickname()).append(" ").append(getActivity().getString(R.string.gplus_share_text_other_substring_1)).append(displayPoll.getQuestion()).append(" ").append(getActivity().getString(R.string.gplus_share_text_other_substring_2)).toString();
				}
				
				Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(getActivity())
				.setText((CharSequence) shareText)
				.setType("text/plain")
				.setContentUrl(b)
				.setContentDeepLinkId(deeplinkId)
				.getIntent();
	
				// The result comes back through onActivityResult, which only forwards it to the
				// Facebook session and helper.
				startActivityForResult(shareIntent, 111002);
			} catch (Exception e) {
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "PollResultsBinaryFragment::gplusShareClicked");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Facebook Share button clicked
	 * 
	 * Sends poll to Facebook
	 * 
	 * @param isMine Whether the poll is the current user's
	 * @param isAnonymous Whether the poll is anonymous
	 * @param displayPoll Current poll
	 */
	private void facebookShare (boolean isMine, boolean isAnonymous, Poll displayPoll) {
		try { 
			// With sharing disabled only a toast is shown; populateViews also hides the button in
			// that case.
			if (!AppConstants.facebookShareEnabled) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_not_implemented), Toast.LENGTH_LONG).show();
			} else {
				Session session = Session.getActiveSession();
			
				// If no session, create a new one
				if (session == null) {
					// A new session is registered as the active one so that openActiveSession and
					// later onActivityResult calls find it.
					session = new Session(getActivity());
					Session.setActiveSession(session);
					Log.d("PollResultsBinaryFragment", "Had to create new session...");
				}
					
				Log.d("PollResultsBinaryFragment", session.getState().toString());
				// Share if the session is open, otherwise open it first
				if (!session.getState().equals(SessionState.CREATED) && !session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					if (session.getState().equals(SessionState.OPENED)) {
						Log.d("PollResultsBinaryFragment", "Session is open. Do stuff");
						// The story object gets a title of the nickname plus a resource suffix,
						// the poll question as description and a fixed image resource.
						OpenGraphObject ogPoll = OpenGraphObject.Factory.createForPost("votrappns:poll");
						ogPoll.setProperty("title", new StringBuilder().append(displayPoll.getUserNickname()).append(" ").append(getActivity().getString(R.string.facebook_story_title)).toString());
						// The URL is built like the Google+ deep link: resource prefix, poll key,
						// second resource piece, then the nickname with its spaces removed.
						ogPoll.setProperty("url", new StringBuilder().append(getActivity().getString(R.string.facebook_story_url)).append(displayPoll.getKey().toString()).append(getActivity().getString(R.string.facebook_story_url_2)).append(displayPoll.getUserNickname().replace(" ", "")).toString());
						ogPoll.setProperty("description", displayPoll.getQuestion());
						ogPoll.setProperty("image", getActivity().getString(R.string.facebook_story_graphic));
						
						OpenGraphAction ogAction = GraphObject.Factory.create(OpenGraphAction.class);
						
						// A non-anonymous own poll is published as a post action; all other cases,
						// anonymous own polls included, use the share action.
						if (isMine && !isAnonymous) {
							ogAction.setType("votrappns:post");
						} else {
							ogAction.setType("votrappns:share");
						}
						
						ogAction.setProperty("poll", ogPoll);
						
						FacebookDialog shareDialog = (new FacebookDialog.OpenGraphActionDialogBuilder(getActivity(),
								ogAction, "poll")).build();
						
						// The dialog is presented only when the installed app can handle it;
						// tracking the pending call lets facebookLifecycleHelper match the result
						// that arrives in onActivityResult.
						if (FacebookDialog.canPresentOpenGraphActionDialog(getActivity(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
							facebookLifecycleHelper.trackPendingDialogCall(shareDialog.present());
						} else {
							Log.d("PollResultsBinaryFragment", "Cannot present dialog.");
							Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_LONG).show();
						}
					} 
				} else {
					// Opens the session and comes back to do stuff
					Session.openActiveSession(getActivity(), true, new BinarySessionCallback(this));
				}
			}
		} catch (FacebookException fbe) {
			// Only the app-not-installed message produces a toast; any other FacebookException is
			// dropped without logging.
			if (fbe.getMessage().contains("Facebook app is not installed")) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::facebookShareClicked");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets poll information on the appropriate views
	 */
	private void populateViews() {
		// Question
		questionText.setText(poll.getQuestion());
		// Category
		categoryText.setText(poll.getCategory());
		
		// The helper's verdict on the district key picks between two label backgrounds and text
		// colours.
		if (CommonUtils.isAboveTwentyFive(poll.getDistrictKey())) {
			categoryText.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_district_label));
			categoryText.setTextColor(getActivity().getResources().getColor(R.color.green_theme_votr_green_medium));
		} else {
			categoryText.setBackground(getActivity().getResources().getDrawable(R.drawable.votr_district_label));
			categoryText.setTextColor(getActivity().getResources().getColor(R.color.green_theme_votr_grey));
		}
		
		// Profile picture
		profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
		
		// Ownership
		if (CurrentUser.getInstance().getEmail().equals(poll.getUserEmail())) {
			// Ownership is decided by exact email equality between the signed-in user and the
			// poster, and is recomputed on every resume.
			isOwnPoll = true;
		} else {
			isOwnPoll = false;
		}
		
		// Poster
		String posterString = new StringBuilder().toString();
		
		if (isOwnPoll) {
			posterString = getActivity().getString(R.string.you_posted_substring);
		} else {
			try {
				// A first name counts only when it is non-null, non-empty and not the literal text
				// "null"; otherwise the nickname is used with the question-posting phrase.
				if (poll.getUserFirstName() != null && !poll.getUserFirstName().equals("") && !poll.getUserFirstName().equals("null")) {
					posterString = new StringBuilder().append(poll.getUserFirstName()).append(" ").append(getActivity().getString(R.string.other_posted_substring)).toString();
				} 
				else {
					// Any exception here, such as a null first name reaching equals through an
					// unexpected path, falls back to nickname plus the posted phrase.
					posterString = new StringBuilder().append(poll.getUserNickname()).append(" ").append(getActivity().getString(R.string.poster_question_substring)).toString();
				}
			} catch (Exception ex) {
				// Blank fields! You have to display something...
				posterString = new StringBuilder().append(poll.getUserNickname()).append(" ").append(getActivity().getString(R.string.other_posted_substring)).toString();
			}
		}
		
		posterText.setText(posterString);
		
		// Calculations for Votes
		int totalVotes = 0;
		int optionOneVotes = 0;
		int optionTwoVotes = 0;

		boolean hasOptionOne = false;
		boolean hasOptionTwo = false;
		
		// An option counts only when both its text and its tally are non-null; a missing one
		// contributes zero votes and no percentage entry.
		if (poll.getBinaryTextOptionOne() != null && poll.getBinaryOptionOneTally() != null) {
			hasOptionOne = true;
			optionOneVotes = poll.getBinaryOptionOneTally();
		}

		if (poll.getBinaryTextOptionTwo() != null && poll.getBinaryOptionTwoTally() != null) {
			hasOptionTwo = true;
			optionTwoVotes = poll.getBinaryOptionTwoTally();
		}

		// Example: tallies 1 and 2 give a total of 3.
		totalVotes = optionOneVotes + optionTwoVotes;
		
		int votersAllowed = poll.getPollVoteLimit();
		
		String votesString = String.valueOf(totalVotes);
		String outString = getActivity().getText(R.string.tally_out_of_total).toString();
		String votersString = String.valueOf(votersAllowed);
		
		// With 3 votes and a limit of 10 the text reads " 3 ", the resource phrase, then " 10",
		// each part separated by single spaces.
		totalVotesText.setText(" " + votesString + " " + outString + " " + votersString);
		
		// Percentages and percentage text for option views
		int optionOnePercent = 0;
		int optionTwoPercent = 0;

		List<String> optionPercentages = new ArrayList<String>();

		// A non-zero option count implies a total above zero, so these divisions never divide by
		// zero; an option with zero votes keeps 0 percent.
		if (optionOneVotes != 0) {
			optionOnePercent = (int) Math.floor(((double) optionOneVotes / (double) totalVotes) * (double) 100);
		}
		if (optionTwoVotes != 0) {
			optionTwoPercent = (int) Math.floor(((double) optionTwoVotes / (double) totalVotes) * (double) 100);
		}

		// Two floored shares of one total sum to 100 or, when the split is not exact, to 99; for 1
		// and 2 votes floor(33.3) + floor(66.7) = 33 + 66 = 99, and only that case is passed to
		// CommonUtils.applyBonusToMax.
		if (optionOnePercent + optionTwoPercent == 99) {
			int [] adjustedPercentages = CommonUtils.applyBonusToMax(new int[] { optionOnePercent, optionTwoPercent });

			// A null result from the helper leaves the floored values unchanged on screen.
			if (adjustedPercentages == null) {
				if (hasOptionOne) {
					optionPercentages.add(new StringBuilder().append(String.valueOf(optionOnePercent)).append("%").toString());
				} 

				if (hasOptionTwo) {
					optionPercentages.add(new StringBuilder().append(String.valueOf(optionTwoPercent)).append("%").toString());
				}
			} else {
				if (hasOptionOne) {
					optionPercentages.add(new StringBuilder().append(String.valueOf(adjustedPercentages[0])).append("%").toString());
				} 

				if (hasOptionTwo) {
					optionPercentages.add(new StringBuilder().append(String.valueOf(adjustedPercentages[1])).append("%").toString());
				}
			}
		} else {
			if (hasOptionOne) {
				optionPercentages.add(new StringBuilder().append(String.valueOf(optionOnePercent)).append("%").toString());
			} 

			if (hasOptionTwo) {
				optionPercentages.add(new StringBuilder().append(String.valueOf(optionTwoPercent)).append("%").toString());
			}
		}

		// Entries follow the same option order as optionLabels, so the adapter can pair each
		// percentage with its label by position.
		optionsAdapter.setLabels(optionPercentages);
		
		// Hide over-share options if they are set so
		if (!AppConstants.facebookShareEnabled) {
			facebookShareButton.setVisibility(View.GONE);
		}
		
		if (!AppConstants.twitterShareEnabled) {
			twitterShareButton.setVisibility(View.GONE);
		}
		
		if (!AppConstants.googlePlusShareEnabled) {
			gplusShareButton.setVisibility(View.GONE);
		}
		
		if (!AppConstants.pinterestShareEnabled) {
			pinterestShareButton.setVisibility(View.GONE);
		}
		
		// Comment viewing
		if (isOwnPoll) {
			// The poster can always view comments on their own poll; other users depend on
			// CurrentUser.canViewComments for this poll key.
			commentsAllowed = true;
		} else {
			commentsAllowed = (CurrentUser.getInstance().canViewComments(poll.getKey()));
		}
		
		// The follow button is hidden on every populate; only the follow and unfollow callbacks
		// make it visible again.
		followButton.setVisibility(View.INVISIBLE);
 		
		// Check to see if poll is bookmarked
		if (bookmarkStore == null) {
			bookmarkStore = new VotrCacheHelper(getActivity());
		} 
	
		// The stored bookmark decides both the icon and the flag that the bookmark click reads to
		// choose between adding and deleting.
		if (bookmarkStore.hasBookmark(poll.getKey())) {
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_important));
			bookmarkButton.setIsBookmarked(true);
		} else {
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_not_important));
			bookmarkButton.setIsBookmarked(false);
		} 

		// Invisible if user owns poll
		if (isOwnPoll) {
			// The poster cannot report their own poll, so the button is hidden but keeps its space
			// in the layout.
			reportButton.setVisibility(View.INVISIBLE);
		} else {
			reportButton.setVisibility(View.VISIBLE);
		}
		
		// Link section
		if (AppConstants.linksEnabled) {
			// The link section appears only when links are enabled and the poll has a non-null,
			// non-blank URL; the separator follows the same rule.
			if (poll.getLinkUrl() != null && !CommonUtils.isBlank(poll.getLinkUrl())) {
				separatorView.setVisibility(View.VISIBLE);
				linkLayout.setVisibility(View.VISIBLE);
			} else {
				separatorView.setVisibility(View.GONE);
				linkLayout.setVisibility(View.GONE);
			}
		} else {
			separatorView.setVisibility(View.GONE);
			linkLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes a user poll bookmark
	 * 
	 * Unbookmarks the current poll
	 * 
	 * @param currentPoll Current poll
	 */
	private void deleteBookmark(Poll currentPoll) {
		try {
			// A null poll is thrown into the catch block, which logs it and shows the
			// cannot-delete toast.
			if (currentPoll == null) {
				NullPointerException e = new NullPointerException("PollResultsBinaryFragment::Cannot delete poll with null reference,");
				throw e;
			} 

			VotrCacheHelper helper = new VotrCacheHelper(getActivity());
			// The bookmark is removed by poll key, and only then are the icon and flag switched
			// back to not bookmarked.
			helper.deleteBookmark(currentPoll.getKey());

			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_not_important));
			bookmarkButton.setIsBookmarked(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::deleteBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_delete_bookmark), Toast.LENGTH_LONG).show();
		}		
	}

	/**
	 * Twitter Share button clicked
	 * 
	 * Sends poll to Twitter
	 * 
	 * @param isMine Whether the poll is the current user's
	 * @param displayPoll Current poll
	 */
	private void twitterShare(boolean isMine, Poll displayPoll) {
		Bitmap shareBitmap = null;
		Uri bitmapUri = null;
		
		try {
			// The drawing cache gives a bitmap of the results container as it is currently drawn;
			// it is saved to a file whose URI is attached to the tweet.
			resultsLayout.setDrawingCacheEnabled(true);
			shareBitmap = resultsLayout.getDrawingCache();
			bitmapUri = CommonUtils.saveBitmapAsFileUri(getActivity(), shareBitmap);
		
			// The deep link is built by the code but not added to the tweet, which carries only
			// the text and image.
			String pollDeeplink = new StringBuilder().append(getActivity().getString(R.string.twitter_deeplink)).append(displayPoll.getKey().toString()).toString();
			String pollHashtag = getActivity().getString(R.string.twitter_suggested_hashtag);
			String shareText = new StringBuilder().toString();

			// Boolean.TRUE.equals treats a null anonymous flag as not anonymous.
			if (isMine && !Boolean.TRUE.equals(displayPoll.getAnonymous())) {
				shareText = new StringBuilder().append(getActivity().getString(R.string.twitter_share_text_mine)).append(" ").append(pollHashtag).toString();
			} else {
				// For other posters, and for the user's own anonymous poll, a null first name
				// falls back to the nickname.
				if (displayPoll.getUserFirstName() == null) {
					shareText = new StringBuilder().append(displayPoll.getUserNickname()).append(" ").append(getActivity().getString(R.string.twitter_share_text_other)).append(" ").append(pollHashtag).toString();
				} else {
					shareText = new StringBuilder().append(displayPoll.getUserFirstName()).append(" ").append(getActivity().getString(R.string.twitter_share_text_other)).append(" ").append(pollHashtag).toString();
				}
			}
			
			// Any failure from capture to composer ends in the catch below, which shows the
			// graphic-creation error toast and logs to Crashlytics.
			new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(getActivity())
			.text(shareText)
			.image(bitmapUri)
			.show();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT).show();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::twitterShareClicked");
		} 
	}

	/**
	 * Captures the results container, saves it as a content URL and uploads it in the background,
	 * showing a progress dialog; the BinaryShareListener receives the outcome along with the
	 * ownership, anonymity and poll values.
	 */
	private void pinterestShare(boolean isMine, boolean isAnonymous, Poll displayPoll) {
		Bitmap shareBitmap = null;
		String bitmapUri = new StringBuilder().toString();
		
		try {
			resultsLayout.setDrawingCacheEnabled(true);
			shareBitmap = resultsLayout.getDrawingCache();
			// Capture and save run on every click, before the upload guard below is checked.
			bitmapUri = CommonUtils.saveBitmapAsContentUrl(getActivity(), shareBitmap);
		
			// While pinterestUploading is true further clicks start no new upload; only this
			// method sets it in the code here.
			if (!pinterestUploading) {
				if (progressDialog == null)
					progressDialog = new ProgressDialog(getActivity());
				
				progressDialog.setMessage(getActivity().getString(R.string.pinterest_upload_progress));
				progressDialog.show();
				pinterestUploading = true;
				
				pinterestUploadTask = new UploadPinterestShareTask(getActivity());
				// The callback carries ownership, anonymity and the poll so the listener can build
				// the share after the upload finishes.
				pinterestUploadTask.callback = new BinaryShareListener(this, isMine, isAnonymous, displayPoll);
			
				// The saved content URL string is parsed back into a Uri because the task takes
				// Uri arguments.
				Uri[] bitmapUris = new Uri[] { Uri.parse(bitmapUri) };
				pinterestUploadTask.execute(bitmapUris);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT).show();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::onClick::Pinterest Share Button");			
		} 
	}

	/**
	 * Report button clicked
	 * 
	 * Reports poll
	 * 
	 * @param displayPoll Current poll
	 */
	private void reportPoll(Poll displayPoll) {
		try {
			// The report screen receives the poster's email, the poll key as a string and the
			// question under fixed extra names.
			Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
			reportIntent.putExtra("ReportedUserEmail", displayPoll.getUserEmail());
			reportIntent.putExtra("ReportedPoll", displayPoll.getKey().toString());
			reportIntent.putExtra("ReportedPollQuestion", displayPoll.getQuestion());

			getActivity().startActivity(reportIntent);
		} catch (Exception e) {
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::reportButtonClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Called by SetFollowRelationshipTask; a null relationship means the follow was not set,
	 * otherwise cached counts, the button and the local store are updated.
	 */
	@Override
	public void onFollowRelationshipSet(Relationship relationship) {
		try {
			if (relationship == null) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_set_relationships), Toast.LENGTH_SHORT).show();
			} else {
				// Update cached profiles
				UserProfileManager manager = new UserProfileManager(CurrentUser.getInstance().getEmail());
				// The current user's cached following count goes up and the followed user's cached
				// follower count is updated with true, keeping both profiles in step with the new
				// relationship.
				manager.incrementTotalFollowing();

				manager = new UserProfileManager(relationship.getFollowedEmail());
				manager.updateOtherUserTotalFollowers(true);

				// Update UI
				if (getActivity() != null) {
					// UI updates are skipped when the fragment is detached, while the count and
					// storage updates still run.
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));

					followButton.setIsFollowing(true);
				}

				// Update storage
				if (bookmarkStore == null) {
					// Without an activity the application context is used, so the relationship is
					// still stored after detachment.
					if (getActivity() != null) {
						bookmarkStore = new VotrCacheHelper(getActivity());
					} else {
						bookmarkStore = new VotrCacheHelper(VotrApplication.getContext());
					}
				}

				// Storing the relationship lets a later unfollow click find its key through
				// getCachedWhoIFollow.
				bookmarkStore.insertRelationship(relationship);

				// This toast calls getActivity unguarded, so when detached it throws and the catch
				// below logs it.
				Toast.makeText(getActivity(), (getActivity().getText(R.string.now_following_user) + " " + relationship.getFollowedName()), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::onFollowRelationshipSet");
		}
	}

	/**
	 * Called by UnfollowTask; a null id means the unfollow failed, otherwise counts, button and
	 * storage are reverted for the poll's poster.
	 */
	@Override
	public void onFollowRelationshipUnset(Long relationshipId) {
		try {
			if (relationshipId == null) {
				Toast.makeText(getActivity(), getActivity().getText(R.string.error_could_not_unfollow), Toast.LENGTH_LONG).show();
			} else {
				// The poster's email comes from the current poll, so with no poll loaded nothing
				// is updated.
				if (poll != null) {
					// Update cached profiles
					UserProfileManager manager = new UserProfileManager(CurrentUser.getInstance().getEmail());
					manager.decrementTotalFollowing();

					// Passing false updates the poster's cached follower count for the removed
					// follow.
					manager = new UserProfileManager(poll.getUserEmail());
					manager.updateOtherUserTotalFollowers(false);

					// Update UI
					if (getActivity() != null) {
						followButton.setVisibility(View.VISIBLE);
						followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
						followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));

						followButton.setIsFollowing(false);
					}

					// Update storage
					if (bookmarkStore == null) {
						if (getActivity() != null) {
							bookmarkStore = new VotrCacheHelper(getActivity());
						} else {
							bookmarkStore = new VotrCacheHelper(VotrApplication.getContext());
						}
					}

					// The stored relationship is removed by follower and followed email pair, not
					// by the id returned from the task.
					String followerId = CurrentUser.getInstance().getEmail();
					String followedId = poll.getUserEmail();
					bookmarkStore.deleteRelationship(followerId, followedId);

					Toast.makeText(getActivity(), getActivity().getText(R.string.now_unfollowing_user) + " " + poll.getUserNickname(), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::onFollowRelationshipUnset");
		}
	}

	/**
	 * Only the two subject-picture identifiers are handled; any other identifier is ignored and
	 * leaves the loading flag set.
	 */
	@Override
	public void onPictureLoaded(String identifier, Bitmap pictureBitmap) {
		// On success the bitmap is kept for the zoom view and faded in from alpha 0 to 1 over 300
		// ms.
		if ("IamSubjectPicture".equals(identifier)) {
			subjectBitmap = pictureBitmap;
			
			subjectPictureView.setImageBitmap(pictureBitmap);
			subjectPictureView.animate().alpha(1.0f).setDuration(300L);
			subjectPictureProgress.setVisibility(View.INVISIBLE);			

			subjectPictureLoading = false;
		} else if ("IamSubjectPictureDownloadFailed".equals(identifier)) {
			// On failure the picture layout is made invisible, so its space stays reserved, and
			// zooming would show no image.
			subjectBitmap = null;
			
			subjectPictureLayout.setVisibility(View.INVISIBLE);
			subjectPictureProgress.setVisibility(View.INVISIBLE);

			subjectPictureLoading = false;
		}
	}
	
	/**
	 * Share button clicked
	 * 
	 * Shares poll by SMS
	 * 
	 * @param isMine Whether the poll is the current user's
	 * @param isAnonymous Whether the poll is anonymous
	 * @param pollId Requested poll's ID
	 */
	public void shareBySms(boolean isMine, boolean isAnonymous, Long pollId) { 
		// Builds the share text, then a chooser whose top entries are explicit intents for
		// matching messaging, mail and social apps.
		try {
			// Setup the message to be sent
			String shareString = new StringBuilder().toString();		
	
			// Both messages are the resource text, a launch URI, the poll id and the download text
			// with a short package URI; only a non-anonymous own poll puts "M. " after the id
			// instead of ". ".
			if (isMine && !isAnonymous) {
				shareString = new StringBuilder().append(getString(R.string.sms_share_text_mine)).append(" : ").append(Uri.parse(getString(R.string.votr_launch_intent))).append(pollId.toString()).append("M. ").append(getString(R.string.sms_share_text_download)).append(" ").append(Uri.parse(getString(R.string.votr_package_short_uri))).toString();
			} else {
				shareString = new StringBuilder().append(getString(R.string.sms_share_text_other)).append(" : ").append(Uri.parse(getString(R.string.votr_launch_intent))).append(pollId.toString()).append(". ").append(getString(R.string.sms_share_text_download)).append(" ").append(Uri.parse(getString(R.string.votr_package_short_uri))).toString();				
			}
	
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
			shareIntent.setType("text/plain");
	
			PackageManager pm = getActivity().getPackageManager();
			// This plain send intent without extras is used only to ask which activities accept
			// text/plain.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
	
			// The chooser wraps shareIntent, which may still receive a target package from the
			// loop below.
			Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_intent_header));
	
			List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();	
	
			for (int i = 0; i < resInfo.size(); i++) {
				// Extract the label, append it, and repackage it in a LabeledIntent
				ResolveInfo ri = resInfo.get(i);
				String packageName = ri.activityInfo.packageName;
	
				// Packages containing "android.email" or "gmail" do not get their own labelled
				// entry; instead shareIntent is pinned to that package, and with several matches
				// the last one wins.
				if(packageName.contains("android.email") || packageName.contains("gmail")) {
					shareIntent.setPackage(packageName);
				} else if (packageName.contains("mms") || packageName.contains("plus") || packageName.contains("linkedin") || packageName.contains("outlook") || packageName.contains("gmail") || packageName.contains("sms") ||
						packageName.contains("android.gm") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("apps.messaging") ||
						packageName.contains("bbm")) {
					// Each other matching package gets an explicit intent naming its exact
					// activity, so the chooser entry opens that app directly.
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
	
					// GMail and Outlook also get a subject
					if (packageName.contains("android.gm") || packageName.contains("outlook")) {
						// Only packages matching "android.gm" or "outlook" get the subject line;
						// the rest receive just the text.
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
						intent.putExtra(Intent.EXTRA_TEXT, shareString);
					} else {
						intent.putExtra(Intent.EXTRA_TEXT, shareString);
					}
					// The package name is passed as the source package and the resolved label and
					// icon are reused, so the entry looks like the app's own.
					intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
				}
			}
	
			// The labelled intents are added as initial intents, so they are listed alongside the
			// chooser's own targets.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
			startActivityForResult(chooserIntent, 1003);
		} catch (Exception e) { 
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::shareButtonClicked");
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, is forwarded to both the active Facebook
		// session and the lifecycle helper.
		super.onActivityResult(requestCode, resultCode, data);
		
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		facebookLifecycleHelper.onActivityResult(requestCode, resultCode, data, new BinaryFacebookDialogCallback(this));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; every action reads poll and the state set by
		// populateViews.
		switch (v.getId()) {
			case R.id.binary_results_menu_show: {
				try {
					if (menuEntriesLayout != null) {
						// Only GONE counts as hidden, so VISIBLE or INVISIBLE both switch to GONE.
						if (menuEntriesLayout.getVisibility() == View.GONE) {
							menuEntriesLayout.setVisibility(View.VISIBLE);
						} else {
							menuEntriesLayout.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			
			case R.id.binary_results_share: {
				// A null anonymous flag counts as not anonymous; the same rule is used for the
				// Facebook and Pinterest buttons.
				boolean anonymous = (poll.getAnonymous() == null ? false : poll.getAnonymous());
				
				shareBySms(isOwnPoll, anonymous, poll.getKey());
				break;
			}
	
			case R.id.binary_results_bookmark: {
				try {
					// The flag kept on the button decides whether this tap adds or deletes the
					// bookmark.
					if (!bookmarkButton.getIsBookmarked()) {
						bookmarkPoll(poll);
					} else {
						deleteBookmark(poll);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "PollResultsBinaryFragment::onClick::Bookmark Button");
				}
				break;
			}
	
			case R.id.binary_results_facebook_share: {
				try {
					// Exceptions from reading the poll are caught here; facebookShare handles its
					// own errors.
					boolean anonymous = (poll.getAnonymous() == null? false : poll.getAnonymous());
					
					facebookShare(isOwnPoll, anonymous, poll);
				} catch (Exception ex) {
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "PollResultsBinaryFragment::onClick::Facebook Share Button");
				}
				break;
			}
	
			case R.id.binary_results_twitter_share: {
				twitterShare(isOwnPoll, poll);
				break;
			}
	
			case R.id.binary_results_gplus_share: {
				gplusShare(isOwnPoll, poll);
				break;
			}
	
			case R.id.binary_results_pinterest_share: {
				boolean anonymous = (poll.getAnonymous() == null? false : poll.getAnonymous());
				
				pinterestShare(isOwnPoll, anonymous, poll);
				break;				
			}
			
			case R.id.binary_results_profile_image: {
				Intent combinedIntent = new Intent(getActivity(), CombinedProfileViewActivity.class);
				combinedIntent.putExtra("UserEmail", poll.getUserEmail());
				// The request is started from the activity, so its result goes to the activity's
				// onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(combinedIntent, 1008);

				break;
			}
			
			case R.id.binary_results_link_button: {
				try {
					Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
	
					// The URL is passed as it is stored on the poll; the button is reachable only
					// while the link section is visible.
					String url = poll.getLinkUrl();
	
					intent.putExtra("UrlToViewKey", url);
			
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}

			case R.id.binary_results_view_comments: {
				// commentsAllowed comes from the last populateViews; when it is false a toast
				// explains the block.
				if (commentsAllowed) {
					Intent commentsIntent = new Intent(getActivity(), CommentsActivity.class);
					startActivity(commentsIntent);
				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_comments_anonymous), Toast.LENGTH_LONG).show();
				}
				break;
			}

			case R.id.binary_results_view_votes: {
				// Votes are blocked only for the poster of an anonymous poll; everyone else, and
				// the poster of a non-anonymous poll, opens the votes screen.
				if (Boolean.TRUE.equals(poll.getAnonymous()) && poll.getUserEmail().equals(CurrentUser.getInstance().getEmail())) {
	        		Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_anonymous_poll_votes_for_op), Toast.LENGTH_LONG).show();
				} else {
					Intent votesIntent = new Intent(getActivity(), VotesActivity.class);
					startActivity(votesIntent);
				}
				break;
			}

			case R.id.binary_results_follow: {
				try {
					if (poll != null) {
						// A new relationship is sent only if CommonUtils.isRelationshipValid
						// accepts it. Unfollowing sends the id of the first stored relationship
						// whose followed email matches the poster. If none matches, nothing is
						// sent.
						if (!followButton.getIsFollow()) {
							Relationship relationship = new Relationship();
							relationship.setFollowerEmail(CurrentUser.getInstance().getEmail());
							relationship.setFollowerName(CurrentUser.getInstance().getDisplayName());

							relationship.setFollowedEmail(poll.getUserEmail());
							relationship.setFollowedName(poll.getUserNickname());
				
							relationship.setTimestamp(System.currentTimeMillis());

							if (CommonUtils.isRelationshipValid(relationship)) {
								Log.d("PollResultsBinaryFragment", "Setting relationship");
								SetFollowRelationshipTask followTask = new SetFollowRelationshipTask(getActivity(), followButton);
								followTask.listener = this;
								followTask.execute(relationship);
							}
						} else {
							if (bookmarkStore == null) {
								bookmarkStore = new VotrCacheHelper(getActivity());
							} 

							List<Relationship> relationships = bookmarkStore.getCachedWhoIFollow();

							for (Relationship r : relationships) {
								if (r.getFollowedEmail().equals(poll.getUserEmail())) {
									UnfollowTask unfollowTask = new UnfollowTask(getActivity(), followButton);
									unfollowTask.listener = this;
									unfollowTask.execute(r.getKey());
									break;
								}
							}
							
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "PollResultsBinaryFragment::onClick:: Follow");
				}
				break;
			}

			case R.id.binary_results_report: {
				reportPoll(poll);
				break;
			}
	
			case R.id.binary_results_subject_picture: {
				// Opening zoom shows subjectBitmap, which is null until the download succeeds, and
				// reveals the close button with it.
				if (zoomView.getVisibility() == View.INVISIBLE) {
					zoomView.setVisibility(View.VISIBLE);
					zoomView.setImageBitmap(subjectBitmap);
					closeZoomButton.setVisibility(View.VISIBLE);
				}
				break;
			}
			
			case R.id.binary_results_close_zoom_view: {
				// Closing hides both the zoom image and its close button; the bitmap stays set on
				// the view.
				if (zoomView.getVisibility() == View.VISIBLE) {
					zoomView.setVisibility(View.INVISIBLE);
					closeZoomButton.setVisibility(View.INVISIBLE);
				}
				break;
			}
			
			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Facebook helper must exist before any later lifecycle method or onActivityResult
		// forwards to it.
		super.onCreate(savedInstanceState);
		
		// A null status callback means session changes are only acted on where this fragment
		// passes its own callbacks.
		facebookLifecycleHelper = new UiLifecycleHelper(getActivity(), null);
		facebookLifecycleHelper.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.fragment_binary_poll_results, container, false);
		
		// The poll comes from a static getter on ResultsActivity rather than from fragment
		// arguments.
		poll = ResultsActivity.getCurrentPoll();
		
		// Without a current poll no view is returned, so none of the view fields below are bound.
		if (poll == null) {
			return null;
		}
		
		resultsLayout = (RelativeLayout) rootView.findViewById(R.id.binary_results_everything);

		subjectPictureLayout = (RelativeLayout) rootView.findViewById(R.id.binary_results_subject_picture_layout);
		subjectPictureView = (RoundedOptionImageView) rootView.findViewById(R.id.binary_results_subject_picture);
		subjectPictureView.setOnClickListener(this);
		// The view starts fully transparent so onPictureLoaded can fade it in.
		subjectPictureView.setAlpha(0.0f);
		
		subjectPictureProgress = (ProgressBar) rootView.findViewById(R.id.binary_results_subject_picture_progress);
		subjectPictureProgress.setVisibility(View.INVISIBLE);
		
		// A null or empty focus picture UUID means there is no subject picture, and its layout is
		// removed from the flow.
		if (poll.getFocusPictureUUID() != null && !poll.getFocusPictureUUID().isEmpty()) {
			hasSubjectPicture = true; 
		} else {
			hasSubjectPicture = false;
		}
			
		if (hasSubjectPicture) {
			subjectPictureLayout.setVisibility(View.VISIBLE);
		} else {
			subjectPictureLayout.setVisibility(View.GONE);
		}

		zoomView = (ImageView) rootView.findViewById(R.id.binary_results_zoom_view);
		zoomView.setVisibility(View.INVISIBLE);

		closeZoomButton = (ImageButton) rootView.findViewById(R.id.binary_results_close_zoom_view);
		closeZoomButton.setOnClickListener(this);
		closeZoomButton.setVisibility(View.INVISIBLE);
		
		categoryText = (TextView) rootView.findViewById(R.id.binary_results_category);

		menuShowButton = (ImageButton) rootView.findViewById(R.id.binary_results_menu_show);
		menuShowButton.setOnClickListener(this);
		menuEntriesLayout = (RelativeLayout) rootView.findViewById(R.id.binary_results_menu_entries_layout);
		
		profileImage = (RoundedImageView) rootView.findViewById(R.id.binary_results_profile_image);
		profileImage.setOnClickListener(this);
		
		posterText = (TextView) rootView.findViewById(R.id.binary_results_poster_text);

		questionText = (TextView) rootView.findViewById(R.id.binary_results_question_text);

		separatorView = rootView.findViewById(R.id.binary_results_separator_from_header_content);
		linkLayout = (LinearLayout) rootView.findViewById(R.id.binary_results_link_layout);
		linkDescText = (TextView) rootView.findViewById(R.id.binary_results_link_desc);
		linkButton = (ImageButton) rootView.findViewById(R.id.binary_results_link_button);
		linkButton.setOnClickListener(this);
		
		optionsList = (ListView) rootView.findViewById(R.id.binary_results_options_list);
		optionLabels = new ArrayList<String>();
		
		// A null option text adds no label, so the list can hold zero, one or two entries.
		if (poll.getBinaryTextOptionOne() != null) {
			optionLabels.add(poll.getBinaryTextOptionOne());
		}

		if (poll.getBinaryTextOptionTwo() != null) {
			optionLabels.add(poll.getBinaryTextOptionTwo());
		}

		// The adapter starts with labels only; percentages arrive through setLabels in
		// populateViews.
		optionsAdapter = new AnswerOptionsListAdapter(getActivity(), optionLabels, 1);
		optionsList.setAdapter(optionsAdapter);

		totalVotesLabel = (TextView) rootView.findViewById(R.id.binary_results_total_votes_label);
		
		totalVotesText = (TextView) rootView.findViewById(R.id.binary_results_total_votes);

		viewVotesButton = (ImageButton) rootView.findViewById(R.id.binary_results_view_votes);
		viewVotesButton.setOnClickListener(this);
		
		viewCommentsButton = (ImageButton) rootView.findViewById(R.id.binary_results_view_comments);
		viewCommentsButton.setOnClickListener(this);

		followButton = (RelationshipImageButton) rootView.findViewById(R.id.binary_results_follow);
		followButton.setOnClickListener(this);

		// The comments button stays INVISIBLE for the rest of this view when comments are
		// disabled, and populateViews does not change that.
		if (!AppConstants.commentsEnabled) {
			viewCommentsButton.setVisibility(View.INVISIBLE);
		}

		shareButton = (ImageButton) rootView.findViewById(R.id.binary_results_share);
		shareButton.setOnClickListener(this);
		
		bookmarkButton = (BookmarkImageButton) rootView.findViewById(R.id.binary_results_bookmark);
		bookmarkButton.setOnClickListener(this);

		facebookShareButton = (ImageButton) rootView.findViewById(R.id.binary_results_facebook_share);
		facebookShareButton.setOnClickListener(this);

		twitterShareButton = (ImageButton) rootView.findViewById(R.id.binary_results_twitter_share);
		twitterShareButton.setOnClickListener(this);

		gplusShareButton = (ImageButton) rootView.findViewById(R.id.binary_results_gplus_share);
		gplusShareButton.setOnClickListener(this);

		pinterestShareButton = (ImageButton) rootView.findViewById(R.id.binary_results_pinterest_share);
		pinterestShareButton.setOnClickListener(this);

		reportButton = (ImageButton) rootView.findViewById(R.id.binary_results_report);
		reportButton.setOnClickListener(this);

		return rootView;
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Each Fragment lifecycle step is mirrored to the Facebook helper so it can track its
		// pending dialog call and session state.
		facebookLifecycleHelper.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		facebookLifecycleHelper.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The helper is resumed before the download and populate steps, so session state is
		// current before any share button can be used.
		facebookLifecycleHelper.onResume();
		
		try { 
			// The flag stops repeated resumes from starting a second download while one is in
			// flight. onPictureLoaded clears it when either identifier arrives.
			if (!subjectPictureLoading && hasSubjectPicture) {
				subjectPictureTask = new DownloadImageTask(getActivity(), "IamSubjectPicture", poll.getFocusPictureUUID());
				subjectPictureTask.callback = this;
				subjectPictureTask.execute();
				
				subjectPictureProgress.setVisibility(View.VISIBLE);
				subjectPictureProgress.setIndeterminate(true);
				
				subjectPictureLoading = true;
			} 

			// Fonts are applied before populateViews so the texts are set on already styled views;
			// failures in either are logged and the screen stays partly filled.
			applyTypefaces();
			populateViews();			
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollResultsBinaryFragment::onResume");
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		facebookLifecycleHelper.onSaveInstanceState(outState);
	}

	/**
	 * Cancels a subject-picture download that is still pending or running, so the next onResume
	 * starts a fresh one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if (subjectPictureLoading) {
			// A task that has already finished is left alone, and in that case the loading flag is
			// not cleared here.
			if (subjectPictureTask.getStatus() == AsyncTask.Status.RUNNING || subjectPictureTask.getStatus() == AsyncTask.Status.PENDING) {
				subjectPictureTask.cancel(true);
				subjectPictureLoading = false;
			}			
		}
	}
}
