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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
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
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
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
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.listeners.RelationshipListener;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.tasks.DownloadImageTask;
import com.zenvirio.tasks.RelationshipTask;
import com.zenvirio.tasks.SetFollowRelationshipTask;
import com.zenvirio.tasks.UnfollowTask;
import com.zenvirio.tasks.UploadPinterestShareTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the results of a zero-to-five-star rating poll taken from ResultsActivity. It also handles
 * follow, bookmark, share, report and picture zoom actions.
 */
public class PollResultsRatingFragment extends Fragment implements View.OnClickListener, RelationshipListener, PictureListener, ActionListener{

	
	////////////////////////////////////////////////// 
	// Constructor(s)
	////////////////////////////////////////////////// 
	public PollResultsRatingFragment() { }


	//////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////
	private Poll poll = null;
	/**
	 * Several methods create the cache helper lazily, so code must not assume it is set before
	 * populateViews runs.
	 */
	private VotrCacheHelper pollStore = null;
	private View rootView = null;
	
	//View References
	private RelativeLayout contentLayout = null; // the main content container, used for screenshots for sharing
	private TextView categoryText = null;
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
	private ImageButton reportButton = null;
	private ImageView zoomView = null;
	private ImageButton zoomCloseButton = null;
	private RelativeLayout subjectPictureLayout = null;
	private RoundedOptionImageView subjectPicture;
	private TextView averageText = null;
	private ProgressBar subjectProgress = null;
	private RatingBar ratingBar = null;
	private TextView totalVotesLabel;
	private TextView totalVotesText = null;
	private ImageButton viewVotesButton;
	private ImageButton viewCommentsButton;
	private RelationshipImageButton followButton;
	private View headerSeparator = null;
	private LinearLayout linkLayout = null;
	private TextView linkDescText = null;
	private ImageButton linkButton = null;
	
	//Local field variables
	private boolean commentsVisible = true;
	private boolean anonymousFlag = false;
	private RelationshipTask imageLoaderState = null;
	private boolean hasSubjectPictureUrl = false;
	private Bitmap subjectBitmap = null;
	private DownloadImageTask pictureTask = null;
	private boolean pictureLoading = false;
	private Animation zoomShowAnimation = null;
	private Animation zoomHideAnimation = null;
	
	//Social Media objects
	private UiLifecycleHelper facebookHelper;
	
	//Pinterest uploader members
	private UploadPinterestShareTask pinterestUploadTask;
	//Whether an upload to Pinterest is in progress
	boolean pinterestUploading;
	ProgressDialog uploadDialog;
	
	//Typeface References
	TypefaceProvider typefaceProvider = null;
	
	
	/*
	 * Custom methods
	 */
	private void applyTypefaces(){
				
		try{
		
			if(typefaceProvider == null){
				typefaceProvider = new TypefaceProvider(getActivity());
			}
			
			Typeface awesomeTypeface = this.typefaceProvider.getAwesomeTypeface();
			Typeface interstateTypeface = this.typefaceProvider.getInterstateTypeface();
			
			// posterText serves as the check for all these text views. They are bound together in
			// onCreateView, which returns before binding any of them when there is no poll.
			if(posterText != null){
				posterText.setTypeface(interstateTypeface);
				questionText.setTypeface(awesomeTypeface);
				linkDescText.setTypeface(awesomeTypeface);
				averageText.setTypeface(interstateTypeface);
				totalVotesLabel.setTypeface(interstateTypeface);
				totalVotesText.setTypeface(interstateTypeface);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * isOwnPoll is set in populateViews, and the click handlers read it. Clicks therefore depend
	 * on onResume having run populateViews first.
	 */
	Boolean isOwnPoll = false;
	private void populateViews(){
		
		//Set the question text
		questionText.setText(poll.getQuestion());
		//Set the category text
		categoryText.setText(poll.getCategory());
		if(CommonUtils.isAboveTwentyFive(poll.getDistrictKey())){
			categoryText.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.custom_district_label));
			categoryText.setTextColor(getActivity().getResources()
					.getColor(R.color.green_theme_votr_green_medium));
		}else{
			categoryText.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.votr_district_label));
			categoryText.setTextColor(getActivity().getResources()
					.getColor(R.color.green_theme_votr_grey));
		}	
		//Set the poster profile picture
		profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
		//Set the poster text
		if(CurrentUser.getInstance().getEmail().equals(poll.getUserEmail())){
			isOwnPoll = true;
		}else{
			isOwnPoll = false;
		}
		String posterString = "";
		if(isOwnPoll == true){
			//The current user posted this poll
			posterString = getActivity().getString(R.string.you_posted_substring);
		}else{
			//The current user is not the poster
			try{
				// A poster name that is null, empty or the literal text "null" falls back to the
				// username, with the question substring instead of the "posted" substring.
				if((poll.getUserFirstName() == null) || poll.getUserFirstName().equals("") || poll.getUserFirstName().equals("null")){
					//the API did not present the user's name for some reason.  Default to another string.									
					posterString = poll.getUserNickname() + " " + getActivity().getString(R.string.poster_question_substring);
				}else{
					//Set the string
					posterString = poll.getUserFirstName() + " " + getActivity().getString(R.string.other_posted_substring);
				}
			}catch(Exception e){
				//Catch NullPointers
				posterString = poll.getUserNickname() + " " + getActivity().getString(R.string.other_posted_substring);
			}
		}
		
		posterText.setText(posterString);
		// The six star tallies are unboxed here, so none may be null at this point. The sum is the
		// number of star votes cast, which is separate from getVoterCount() below.
		int score = poll.getZeroStarTally() + poll.getOneStarTally() + poll.getTwoStarTally()
				+ poll.getThreeStarTally() + poll.getFourStarTally() + poll.getFiveStarTally();
		
		int numVotes = poll.getTotalVotes();
		String scoreString = String.valueOf(score);
		String separator = getActivity().getText(R.string.tally_out_of_total).toString();
		String numVotesString = String.valueOf(numVotes);
		// Shows the star-vote sum and the voter count with the separator string between them. For
		// example, 4 and 6 give " 4 <separator> 6".
		totalVotesText.setText(" " + scoreString + " " + separator + " " + numVotesString);
		
		if(score == 0){
			// With no star votes the text reads "0/5", and the rating bar keeps whatever rating it
			// already showed.
			averageText.setText("0" + "/" + "5");
		}else{
			// Each star vote can add at most 5, so score * 5 is the highest possible total. score
			// is at least 1 in this branch, so this never divides by zero.
			double maxScore = (double)(score * 5);
			int runningScore = 0;
			if(poll.getZeroStarTally() != null && poll.getZeroStarTally() != 0){
				for(int i = 0; i < poll.getZeroStarTally(); i++){
					//Zero star votes add nothing to the score
				}
			}
			if(poll.getOneStarTally() != null && poll.getOneStarTally() != 0){
				for(int i = 0; i < poll.getOneStarTally(); i++){
					runningScore += 1;
				}
			}
			if(poll.getTwoStarTally() != null && poll.getTwoStarTally() != 0){
				for(int i = 0; i < poll.getTwoStarTally(); i++){
					runningScore += 2;
				}
			}
			if(poll.getThreeStarTally() != null && poll.getThreeStarTally() != 0){
				for(int i = 0; i < poll.getThreeStarTally(); i++){
					runningScore += 3;
				}
			}
			if(poll.getFourStarTally() != null && poll.getFourStarTally() != 0){
				for(int i = 0; i < poll.getFourStarTally(); i++){
					runningScore += 4;
				}
			}
			if(poll.getFiveStarTally() != null && poll.getFiveStarTally() != 0){
				for(int i = 0; i < poll.getFiveStarTally(); i++){
					runningScore += 5;
				}
			}
			
			// runningScore over maxScore is the mean star count as a fraction of five stars, from
			// 0.0 to 1.0. For example, tallies 0,1,0,2,0,1 give score 4, maxScore 20 and
			// runningScore 1+6+5 = 12, so 0.6.
			double averageRatingDouble = (double)(runningScore / maxScore);
			// The fraction is rounded to hundredths before scaling to five stars, so the shown
			// average is always a multiple of 0.05. For example, 2/3 becomes 67, then 335, then
			// 3.35.
			int averageRatingMultiplyInt = Math.round((float)averageRatingDouble * 100);
			// From the example above, 60 * 5 = 300 and 300 / 100 gives 3.0. The same float goes to
			// the text and to the rating bar.
			float averageRatingFloat = (float)averageRatingMultiplyInt * 5;
			averageRatingFloat /= 100;
			String averageRatingString = String.valueOf(averageRatingFloat);
			averageText.setText(averageRatingString);
			ratingBar.setRating(averageRatingFloat);
		}
		
		if(!AppConstants.facebookShareEnabled){
			facebookShareButton.setVisibility(View.GONE);
		}
		if(!AppConstants.twitterShareEnabled){
			twitterShareButton.setVisibility(View.GONE);
		}
		if(!AppConstants.googlePlusShareEnabled){
			gplusShareButton.setVisibility(View.GONE);
		}
		if(!AppConstants.pinterestShareEnabled){
			pinterestShareButton.setVisibility(View.GONE);
		}
				
		//Determine if the user should be allowed to view the comments
		//Case 0:  This is the user's own poll
		if(isOwnPoll == true){
			//Allow the user to view their own comments
			commentsVisible = true;
		}else{
			// Other users' polls defer to the current user's comment permission for this poll id.
			commentsVisible = CurrentUser.getInstance().canViewComments(poll.getKey());
		}
		
		//The user's following 
		followButton.setVisibility(View.INVISIBLE);
		
		if(pollStore == null){
			pollStore = new VotrCacheHelper(getActivity());
		}
		
		// The bookmark state is read from the local cache on every resume, so the button matches
		// bookmarks changed on other screens.
		if(pollStore.hasBookmark(poll.getKey())){
			bookmarkButton.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.ic_action_important));
			bookmarkButton.setIsBookmarked(true);
		}else{
			bookmarkButton.setImageDrawable(getActivity()
					.getResources().getDrawable(R.drawable.ic_action_not_important));
			bookmarkButton.setIsBookmarked(false);
		}
			
		//Don't allow the poster to report their own poll
		if(isOwnPoll){
			//Hide the button for this poll
			reportButton.setVisibility(View.INVISIBLE);
		}else{
			//Display the button for this poll
			reportButton.setVisibility(View.VISIBLE);
		}
		
		//Display any attached link, if the feature flag is true and the link is actually set (not null or "")
		if(AppConstants.linksEnabled && (poll.getLinkUrl() != null && !CommonUtils.isBlank(poll.getLinkUrl()))){
			headerSeparator.setVisibility(View.VISIBLE);
			linkLayout.setVisibility(View.VISIBLE);
		}else{
			headerSeparator.setVisibility(View.GONE);
			linkLayout.setVisibility(View.GONE);
		}
			
	}
	
	private void bookmarkPoll(Poll item){
		try{
				// Throwing inside the try sends a null poll down the same path as a cache failure,
				// which logs and shows the error toast.
				if(item == null){
					throw new NullPointerException("PollResultsRatingFragment::Cannot bookmark null poll");
				}
				// This uses its own cache helper rather than pollStore, so bookmarking works even
				// before populateViews has created pollStore.
				VotrCacheHelper dbWrapper = new VotrCacheHelper(getActivity());
				BookmarkedPoll bookmarkedItem = new BookmarkedPoll();
				bookmarkedItem.setPollKey(item.getKey());
				bookmarkedItem.setPollQuestion(item.getQuestion());
				bookmarkedItem.setPosterDisplayName(item.getUserNickname());
				bookmarkedItem.setPosterEmail(item.getUserEmail());
				bookmarkedItem.setPostedTimestamp(item.getTimestamp());
				// The bookmark time is in milliseconds since the epoch.
				bookmarkedItem.setBookmarkedTimestamp(System.currentTimeMillis());
				dbWrapper.insertBookmarkedPoll(bookmarkedItem);
				Toast.makeText(getActivity(), getActivity().getString(R.string.bookmark_success), Toast.LENGTH_LONG).show();
				bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_important));
				bookmarkButton.setIsBookmarked(true);
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::insertBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_bookmark_poll), Toast.LENGTH_LONG).show();
		}
	}
	
	private void deleteBookmark(Poll item){
		try{
			if(item == null){
				throw new NullPointerException("PollResultsRatingFragment::Cannot delete poll with null reference,");
			}
			VotrCacheHelper dbWrapper = new VotrCacheHelper(getActivity());
			dbWrapper.deleteBookmark(item.getKey());
			bookmarkButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_not_important));
			bookmarkButton.setIsBookmarked(false);
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::deleteBookmark");
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_delete_bookmark), Toast.LENGTH_LONG).show();
		}
	}
	
	public void shareByMessage(boolean isOwnPoll, boolean isAnonymousPoll, Long pollId){ 		
		try{

			String sharedText = "";
			if(isOwnPoll && !isAnonymousPoll){
				//Inform the user that they are sharing their own poll
				sharedText = getString(R.string.sms_share_text_mine) + " : ";
				// Only own, non-anonymous polls get "M" right after the id, followed by ". ".
				// Every other poll gets ". " directly after the id.
				sharedText = sharedText + Uri.parse(getString(R.string.votr_launch_intent)) + pollId.toString() + "M. ";
				sharedText = sharedText + getString(R.string.sms_share_text_download) + " ";
				sharedText = sharedText + Uri.parse(getString(R.string.votr_package_short_uri));
			}else{
				//Inform the user that they are sharing another user's poll
				sharedText = getString(R.string.sms_share_text_other) + " : ";
				sharedText = sharedText + Uri.parse(getString(R.string.votr_launch_intent)) + pollId.toString();
				sharedText = sharedText + ". " + getString(R.string.sms_share_text_download) + " ";
				sharedText = sharedText + Uri.parse(getString(R.string.votr_package_short_uri));
			}
			
	        Intent sendIntent = new Intent(); 
	        sendIntent.setAction(Intent.ACTION_SEND);
	        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject)); 
	        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText); 
	        sendIntent.setType("text/plain");
	        //Create the chooser with custom header
        	PackageManager packageManager = getActivity().getPackageManager();
			// This intent exists only to ask the PackageManager which apps take plain-text shares.
			// sendIntent stays the chooser's base intent.
			Intent shareIntent = new Intent(Intent.ACTION_SEND); 
			shareIntent.setType("text/plain"); 
			Intent openInChooser = Intent.createChooser(sendIntent, getString(R.string.share_intent_header));
			
			//Handle the packages individually: email clients use the default intent,
			//messaging and social apps get their own labeled intents
			
			List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>(); 
			for (int i = 0; i < resInfo.size(); i++) {
				// Extract the label, append it, and repackage it in a LabeledIntent
				ResolveInfo currentApp = resInfo.get(i);
				String packageName = currentApp.activityInfo.packageName;
				// Package names are matched by substring. A package that contains "gmail" or
				// "android.email" is caught here and never reaches the labeled-intent branch
				// below.
				if(packageName.contains("android.email") || packageName.contains("gmail")) {
					//Email clients keep the default share intent
					sendIntent.setPackage(packageName); 
				}else if(packageName.contains("mms") || packageName.contains("plus") 
						|| packageName.contains("linkedin") || packageName.contains("outlook")
						|| packageName.contains("gmail") || packageName.contains("sms")
						|| packageName.contains("android.gm") || packageName.contains("whatsapp") 
						|| packageName.contains("android.talk") || packageName.contains("apps.messaging") 
						|| packageName.contains("bbm")) { // If is GMAIL/HANGOUTS or SMS/any other app, do advanced share
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, currentApp.activityInfo.name));
					intent.setAction(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					// Only packages matched by "android.gm" or "outlook" also get the subject.
					// Every other labeled intent carries just the text.
					if(packageName.contains("android.gm") || packageName.contains("outlook")){ // If is email client, send the subject as well
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
						intent.putExtra(android.content.Intent.EXTRA_TEXT, sharedText);
					}else{
						intent.putExtra(android.content.Intent.EXTRA_TEXT, sharedText);
					}
					// The label and icon come from the resolved app, so the extra chooser entry
					// looks like that app.
					intentList.add(new LabeledIntent(intent, packageName, currentApp.loadLabel(packageManager), currentApp.icon));
					
				}
			} 
			
			// convert intentList to array
			LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
			// EXTRA_INITIAL_INTENTS adds the labeled intents as extra entries beside the targets
			// the chooser finds for the base intent.
			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents); 
			startActivityForResult(openInChooser, 1003);
			
			
		}catch(Exception e){
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::shareButtonClicked");
			e.printStackTrace();
		}
	}
	
	@Override 
	public void onClick(View v) {
		Intent aIntent = null;
		//LOGIC FOR WHAT HAPPENS WHEN WE CLICK THE VARIOUS BUTTONS
		switch(v.getId()){
			case R.id.rating_results_menu_show:
				try{
					if(menuEntriesLayout != null){
						if(menuEntriesLayout.getVisibility() == View.GONE){
							menuEntriesLayout.setVisibility(View.VISIBLE);
						}else{
							menuEntriesLayout.setVisibility(View.GONE);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.rating_results_profile_image:
				aIntent = new Intent(getActivity(), CombinedProfileViewActivity.class);
				aIntent.putExtra("UserEmail", poll.getUserEmail());
				// This starts through the activity, so the result is delivered to the activity,
				// not to this fragment.
				getActivity().startActivityForResult(aIntent, 1008);
				break;
			case R.id.rating_results_link_button:
				try{
					Intent webDisplayIntent = new Intent(getActivity(), WebDisplayActivity.class);
					webDisplayIntent.putExtra("UrlToViewKey", poll.getLinkUrl());
					startActivity(webDisplayIntent);
				}catch(Exception e){
					e.printStackTrace();
				}
				break ;
			case R.id.rating_results_share:
				boolean ratingShareAnonymous = false;
				// A null anonymous flag counts as not anonymous.
				if(poll.getAnonymous() != null && poll.getAnonymous()){
					ratingShareAnonymous = true;
				}
				shareByMessage(isOwnPoll, ratingShareAnonymous, poll.getKey());
				break;
			case R.id.rating_results_follow:
				try{
					if(poll != null){
						// The button's follow flag decides the direction. A tap unfollows when it
						// is set and follows otherwise.
						if(followButton.getIsFollow()){
							/*
							 * The user is already following this poster, so unfollow them
							 */
							if(pollStore == null){
								pollStore = new VotrCacheHelper(getActivity());
							}
							List<Relationship> fields = pollStore.getCachedWhoIFollow();
							/*
							 * Go through the list of followed users, looking to match on the
							 * poll author's email address.  This is to establish the relationship
							 * ID in order to inform the API we are intending to delete this
							 * relationship.
							 */
							Relationship followedUser = null;
							// Every cached relationship needs a non-null followed email. The first
							// entry matching the poster's email supplies the id sent to the API.
							for(Relationship current : fields){
								if(current.getFollowedEmail().equals(poll.getUserEmail())){
									followedUser = current;
									break;
								}
							}
							//Only unfollow when the relationship was found
							if(followedUser != null){
								UnfollowTask unfollowTask = new UnfollowTask(getActivity(), followButton);
								unfollowTask.listener = this;
								unfollowTask.execute(followedUser.getKey());
							}
						}else{
							/*
							 * The user is not currently following this poster, so follow them
							 */
							Relationship fieldsToPush = new Relationship();
							fieldsToPush.setFollowerEmail(CurrentUser.getInstance().getEmail());
							fieldsToPush.setFollowerName(CurrentUser.getInstance().getDisplayName());
							fieldsToPush.setFollowedEmail(poll.getUserEmail());
							fieldsToPush.setFollowedName(poll.getUserNickname());
							fieldsToPush.setTimestamp(System.currentTimeMillis());
							/*
							 * Execute the SetFollowRelationshipTask if and only if the relationship
							 * is valid...
							 */
							if(CommonUtils.isRelationshipValid(fieldsToPush)){
								Log.d("PollResultsRatingFragment", "Setting relationship");
								SetFollowRelationshipTask setFollowTask = new SetFollowRelationshipTask(getActivity(), followButton);
								setFollowTask.listener = this;
								setFollowTask.execute(fieldsToPush);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					Crashlytics.logException(e);
					Crashlytics.setString("current_action", "PollResultsRatingFragment::onClick:: Follow");
				}
				break;
			case R.id.rating_results_bookmark:
				try {
					if(!bookmarkButton.getIsBookmarked()){
						bookmarkPoll(poll);
					}else{
						deleteBookmark(poll);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					Crashlytics.setString("current_action", "PollResultsRatingFragment::onClick::Bookmark Button");
				}
				break;
			case R.id.rating_results_facebook_share:
				try{
					boolean anonymousFlag = false;
					if(poll.getAnonymous() != null && poll.getAnonymous()){
						anonymousFlag = true;
					}
					/*
					 * Interface responsibilities are delegated to shareFacebook method 
					 */
					shareFacebook(isOwnPoll, anonymousFlag, poll);
				}catch(Exception e){
					e.printStackTrace();
					Crashlytics.logException(e);
					Crashlytics.setString("current_action", "PollResultsRatingFragment::onClick::Facebook Share Button");
				}
				break;
			case R.id.rating_results_twitter_share:
				twitterShare(isOwnPoll, poll);
				break;
			case R.id.rating_results_gplus_share:
				gplusShare(isOwnPoll, poll);
				break;
			case R.id.rating_results_pinterest_share:		
				boolean pinterestShareAnonymous = false;
				if(poll.getAnonymous() != null && poll.getAnonymous()){
					pinterestShareAnonymous = true;
				}
				pinterestShare(isOwnPoll, pinterestShareAnonymous, poll);
				break;
			case R.id.rating_results_report:
				reportPoll(poll);
				break;
			case R.id.rating_results_view_votes:
				// Like the share cases, a null anonymous flag counts as not anonymous. The case
				// has no try/catch around it.
				if(poll.getAnonymous() != null && poll.getAnonymous() && poll.getUserEmail().equals(CurrentUser.getInstance().getEmail())){
					Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_anonymous_poll_votes_for_op), Toast.LENGTH_LONG).show();
				}else{
					Intent votesintent = new Intent(getActivity(), VotesActivity.class);
					startActivity(votesintent);
				}
				break;
			case R.id.rating_results_view_comments:
				if(commentsVisible){
					Intent aCommentsIntent = new Intent(getActivity(), CommentsActivity.class);
					startActivity(aCommentsIntent);
				}else{
					Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_view_comments_anonymous), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.rating_results_subject_picture:
				if(zoomView.getVisibility() == View.INVISIBLE){
					zoomView.setVisibility(View.VISIBLE);
					// subjectBitmap is null until a download succeeds, and again after a failure.
					// In that case the zoom view opens with no image.
					zoomView.setImageBitmap(subjectBitmap);
					zoomView.startAnimation(zoomShowAnimation);
					zoomCloseButton.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rating_results_close_zoom_view:
				if(zoomView.getVisibility() == View.VISIBLE){
					zoomView.startAnimation(zoomHideAnimation);
					zoomView.setVisibility(View.INVISIBLE);
					zoomCloseButton.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
		}
	}
	
	
	////////////////////////////////////////////////// 
	// Fragment Lifecycle Overrides
	////////////////////////////////////////////////// 
	@Override
	public void onCreate(final Bundle savedInstance){
		super.onCreate(savedInstance);
		// The helper gets no status callback here. Each lifecycle method below must forward to it.
		facebookHelper = new UiLifecycleHelper(getActivity(), null);
		facebookHelper.onCreate(savedInstance);
	}
	
	/**
	 * Binds the view references and click listeners only. Data is filled in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//DO NOT IMPLEMENT IN LIEU OF SUPER
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_rating_poll_results, container, false);
		// The poll comes from ResultsActivity's static current poll, not from fragment arguments.
		// A null poll means this fragment has no view, and every view field stays null.
		poll= ResultsActivity.getCurrentPoll();
		
		if(poll == null){
				/*
				 * If the poll is externally defined as being null, we passed bad data into the Activity
				 * and should not attempt to load this fragment, so no view will display.
				 */
				return null;
		}else{
			/*
			 * If the poll is valid, perform the remaining view logic
			 */
			if(poll.getFocusPictureUUID() != null && !poll.getFocusPictureUUID().equals("")){
				hasSubjectPictureUrl = true;
			}else{
				hasSubjectPictureUrl = false;
			}
			
			//Initialize the view references
			contentLayout = (RelativeLayout) rootView.findViewById(R.id.rating_results_everything);
			subjectPictureLayout = (RelativeLayout) rootView.findViewById(R.id.rating_results_subject_picture_layout);
			subjectPicture = (RoundedOptionImageView) rootView.findViewById(R.id.rating_results_subject_picture);
			subjectPicture.setOnClickListener(this);
			// The subject picture starts fully transparent. It fades in over 300 ms once the
			// bitmap arrives.
			subjectPicture.setAlpha(0.0f);
			subjectProgress = (ProgressBar) rootView.findViewById(R.id.rating_results_subject_picture_progress);
			subjectProgress.setVisibility(View.INVISIBLE);
			averageText = (TextView) rootView.findViewById(R.id.rating_results_subject_picture_average);
			ratingBar = (RatingBar) rootView.findViewById(R.id.rating_results_rating_bar);
			zoomView = (ImageView) rootView.findViewById(R.id.rating_results_zoom_view);
			zoomView.setVisibility(View.INVISIBLE);
			zoomCloseButton = (ImageButton) rootView.findViewById(R.id.rating_results_close_zoom_view);
			zoomCloseButton.setOnClickListener(this);
			zoomCloseButton.setVisibility(View.INVISIBLE);
			zoomShowAnimation =  AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_view_show_animation);
			zoomHideAnimation =  AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_view_hide_animation);
			categoryText = (TextView) rootView.findViewById(R.id.rating_results_category);
			menuButton = (ImageButton) rootView.findViewById(R.id.rating_results_menu_show);
			menuButton.setOnClickListener(this);
			menuEntriesLayout = (RelativeLayout) rootView.findViewById(R.id.rating_results_menu_entries_layout);
			profileImage = (RoundedImageView) rootView.findViewById(R.id.rating_results_profile_image);
			profileImage.setOnClickListener(this);
			posterText = (TextView) rootView.findViewById(R.id.rating_results_poster_text);
			questionText = (TextView) rootView.findViewById(R.id.rating_results_question_text);
			headerSeparator = (View) rootView.findViewById(R.id.rating_results_separator_from_header_content);
			linkLayout = (LinearLayout) rootView.findViewById(R.id.rating_results_link_layout);
			linkDescText = (TextView) rootView.findViewById(R.id.rating_results_link_desc);
			linkButton = (ImageButton) rootView.findViewById(R.id.rating_results_link_button);
			linkButton.setOnClickListener(this);
			totalVotesLabel = (TextView) rootView.findViewById(R.id.rating_results_total_votes_label);
			totalVotesText = (TextView) rootView.findViewById(R.id.rating_results_total_votes);
			viewVotesButton = (ImageButton) rootView.findViewById(R.id.rating_results_view_votes);
			viewVotesButton.setOnClickListener(this);
			viewCommentsButton = (ImageButton) rootView.findViewById(R.id.rating_results_view_comments);
			viewCommentsButton.setOnClickListener(this);
			followButton = (RelationshipImageButton) rootView.findViewById(R.id.rating_results_follow);
			followButton.setOnClickListener(this);
			// The comments button keeps its click listener while it is hidden.
			if(!AppConstants.commentsEnabled){
				viewCommentsButton.setVisibility(View.INVISIBLE);
			}
			shareButton = (ImageButton) rootView.findViewById(R.id.rating_results_share);
			shareButton.setOnClickListener(this);
			bookmarkButton = (BookmarkImageButton) rootView.findViewById(R.id.rating_results_bookmark);
			bookmarkButton.setOnClickListener(this);
			facebookShareButton = (ImageButton) rootView.findViewById(R.id.rating_results_facebook_share);
			facebookShareButton.setOnClickListener(this);
			twitterShareButton = (ImageButton) rootView.findViewById(R.id.rating_results_twitter_share);
			twitterShareButton.setOnClickListener(this);
			gplusShareButton = (ImageButton) rootView.findViewById(R.id.rating_results_gplus_share);
			gplusShareButton.setOnClickListener(this);
			pinterestShareButton = (ImageButton) rootView.findViewById(R.id.rating_results_pinterest_share);
			pinterestShareButton.setOnClickListener(this);
			reportButton = (ImageButton) rootView.findViewById(R.id.rating_results_report);
			reportButton.setOnClickListener(this);
			//onResume will handle the rest...
		}
		return rootView;
	}
	
	/**
	 * populateViews runs on every resume, not once. Own-poll, bookmark and comment state is
	 * recomputed each time the fragment returns.
	 */
	@Override
	public void onResume(){
		super.onResume();
		facebookHelper.onResume();
		try{
			//Start downloading the subject picture if it has not already been started.
			if((!pictureLoading) && hasSubjectPictureUrl){
				pictureTask = new DownloadImageTask(getActivity(), "IamSubjectPicture", poll.getFocusPictureUUID());
				pictureTask.callback = this;
				pictureTask.execute();
				subjectProgress.setVisibility(View.VISIBLE);
				subjectProgress.setIndeterminate(true);
				pictureLoading = true;
			}
			//Apply Typefaces to any textviews
			applyTypefaces();
			//Populate the views with the poll's data
			populateViews();
			
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::onResume");
		}
	}
    @Override
    public void onPause() {
		super.onPause();
		//DO NOT IMPLEMENT IN LIEU OF SUPER
		facebookHelper.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //DO NOT IMPLEMENT IN LIEU OF SUPER
        facebookHelper.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //DO NOT IMPLEMENT IN LIEU OF SUPER
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
        
    }
	public void onStop(){
		super.onStop();
		//Cancel the subject picture task if it's running...
		if(pictureLoading && (pictureTask.getStatus() == AsyncTask.Status.RUNNING || pictureTask.getStatus() == AsyncTask.Status.PENDING)){
			pictureTask.cancel(true);
			pictureLoading = false;
		}
	}


	////////////////////////////////////////////////// 
	// Listener Overrides
	//////////////////////////////////////////////////
	/*
	 * When relationships are done being set.
	 */
	@Override
	public void onFollowRelationshipSet(Relationship result) {
		try{
			if(result == null){
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_set_relationships), Toast.LENGTH_SHORT).show();
			}else{
				// Follow counts are updated before the view check, so they change even when the
				// fragment is no longer attached.
				UserProfileManager fromUpm = new UserProfileManager(CurrentUser.getInstance().getEmail());
				fromUpm.incrementTotalFollowing();
				UserProfileManager upm = new UserProfileManager(result.getFollowedEmail());
				upm.updateOtherUserTotalFollowers(true);
				/*
				 * Update the Button UX immediately (feedback), on the fragment's UI thread, on Complete
				 */
				if(getActivity() != null){
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
					followButton.setIsFollowing(true);
				}
				/*
				 * If they were able to follow someone, add the relationship into
				 * the local database.
				 */
				if(pollStore == null){
					//It hasn't been initialized yet...
					if(getActivity() != null){
						pollStore = new VotrCacheHelper(getActivity());
					}else{
						pollStore = new VotrCacheHelper(VotrApplication.getContext());
					}
				}
				//Add the user into the database indicating the relationship we followed
				pollStore.insertRelationship(result);
				Toast.makeText(getActivity(), getActivity().getText(R.string.now_following_user) + " " +
					result.getFollowedName(), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::onFollowRelationshipSet");
			
		}
	}
	
	/*
	 * When relationships are done being deleted
	 */
	@Override
	public void onFollowRelationshipUnset(Long result) {
		try{
			if(result == null){
				Toast.makeText(getActivity(), getActivity().getText(R.string.error_could_not_unfollow), Toast.LENGTH_LONG).show();
			}else{
				if(poll != null){
					UserProfileManager fromUpm = new UserProfileManager(CurrentUser.getInstance().getEmail());
					fromUpm.decrementTotalFollowing();
					// The unfollow result is only checked for null. The poster's email comes from
					// the poll, not from the result.
					UserProfileManager upm = new UserProfileManager(poll.getUserEmail());
					upm.updateOtherUserTotalFollowers(false);
					/*
					 * Update the Button UX immediately (feedback), on the fragment's UI thread, on Complete
					 */
					if(getActivity() != null){
						followButton.setVisibility(View.VISIBLE);
						followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
						followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
						followButton.setIsFollowing(false);
					}
					/*
					 * If they successfully unfollowed, then remove the entry from the local database.
					 */
					if(pollStore == null){
						//It hasn't been initialized yet...
						if(getActivity() != null){
							pollStore = new VotrCacheHelper(getActivity());
						}else{
							pollStore = new VotrCacheHelper(VotrApplication.getContext());
						}
					}
					// The local row is removed by the follower and followed email pair, not by
					// relationship id.
					pollStore.deleteRelationship(CurrentUser.getInstance().getEmail(), poll.getUserEmail());
					Toast.makeText(getActivity(), getActivity().getText(R.string.now_unfollowing_user) + " " +
							poll.getUserNickname(), Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "PollResultsRatingFragment::onFollowRelationshipUnset");
		}
	}
	
	
	/*
	 * When an image downloading task is done
	 */
	@Override
	public void onPictureLoaded(String listenerKey, Bitmap result) {
		// Success must match the key passed to DownloadImageTask in onResume. The failure key is a
		// different string, and any other key is ignored.
		if("IamSubjectPicture".equals(listenerKey)){
			subjectBitmap = result;
			subjectPicture.setImageBitmap(result);
			subjectPicture.animate().alpha(1.0f).setDuration(300);
			subjectProgress.setVisibility(View.INVISIBLE);
			pictureLoading = false;
		}else if("IamSubjectPictureDownloadFailed".equals(listenerKey)){
			/*
			 * The download failed, so hide the subject picture container.
			 */
			subjectBitmap = null;
			// After a failed download the whole picture container is hidden, so the zoom view
			// cannot be opened from it.
			subjectPictureLayout.setVisibility(View.INVISIBLE);
			subjectProgress.setVisibility(View.INVISIBLE);
			pictureLoading = false;
		}
	}

	
	
	/*********************************************
	// Section:  Social Media Methods
	*********************************************/
	
	/**
	 * 
	 * Shares the poll to Facebook as an Open Graph story, opening a session first if needed.
	 * 
	 */
	private void shareFacebook(boolean isOwnPoll, boolean isAnonymousPoll, Poll poll){
		try{
			if(!AppConstants.facebookShareEnabled){
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_not_implemented), Toast.LENGTH_LONG).show();
			}else{
				Session mySession = Session.getActiveSession();
		        if(mySession == null){
		        	/*
		        	 * There is no active session, so create one.
		        	 */		        
		            mySession = new Session(getActivity());
		            Session.setActiveSession(mySession);
		            Log.d("PollResultsRatingFragment", "Had to create new session...");
		        }
		        Log.d("PollResultsRatingFragment", mySession.getState().toString());
		        // A session that is created but not yet open is only opened here, with UI allowed.
		        // No story is posted in this call.
		        if(mySession.getState().equals(SessionState.CREATED) || mySession.getState().equals(SessionState.CREATED_TOKEN_LOADED)){
		        	/*
		        	 * The session is not open yet, so ask the Facebook API to open it.
		        	 */
		        	Session.openActiveSession(getActivity(), true, new RatingSessionCallback(this));
		        }else if(mySession.getState().equals(SessionState.OPENED)){
		        	/*
		        	 * If the session is officially open...
		        	 */
		        	Log.d("PollResultsRatingFragment", "Session is open. Do stuff");
		        	OpenGraphObject pollSubject = OpenGraphObject.Factory.createForPost("votrappns:poll");
		        	pollSubject.setProperty("title", poll.getUserNickname() + " " + getActivity().getString(R.string.facebook_story_title));
		        	// The story url is url part 1, then the poll id, then url part 2, then the
		        	// username with spaces removed. For example, "Jo Ann" becomes "JoAnn".
		        	pollSubject.setProperty("url", getActivity().getString(R.string.facebook_story_url) + poll.getKey().toString() +
		        			getActivity().getString(R.string.facebook_story_url_2) + poll.getUserNickname().replace(" ",""));
		        	pollSubject.setProperty("description", poll.getQuestion());
		        	pollSubject.setProperty("image", getActivity().getString(R.string.facebook_story_graphic));
		        	OpenGraphAction originAction = GraphObject.Factory.create(OpenGraphAction.class);
		        	//Own, non-anonymous polls are posted; anything else is shared
		        	if(isOwnPoll && !isAnonymousPoll){
		        		originAction.setType("votrappns:post");
		        	}else{
		        		originAction.setType("votrappns:share");
		        	}
		        	originAction.setProperty("poll", pollSubject);
		        	FacebookDialog dialog = new FacebookDialog.OpenGraphActionDialogBuilder(getActivity(), originAction, "poll").build();
		        	if(FacebookDialog.canPresentOpenGraphActionDialog(getActivity(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)){
		        		// Tracking the pending call lets the lifecycle helper match the dialog's
		        		// result to this call.
		        		facebookHelper.trackPendingDialogCall(dialog.present());
		        	}else{
		        		/*
		        		 * The dialog cannot be presented, so ask the user to install the Facebook app.
		        		 */
		        		Log.d("PollResultsRatingFragment", "Cannot present dialog.");
	        			Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory),
	        					Toast.LENGTH_LONG).show();
		        	}
		        }
			}
		}catch(FacebookException e){
			// Other FacebookExceptions are dropped without a toast. They also skip the logging in
			// the generic catch below, because only one catch block runs.
			if(e.getMessage().contains("Facebook app is not installed")){
     			Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory),
     					Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::facebookShareClicked");
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 
	 * Basic GPlus integration for creating native shares via the SDK.
	 * 
	 */
	private void gplusShare(boolean isOwnPoll, Poll poll){
		if(!AppConstants.googlePlusShareEnabled){
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_gplus_not_implemented), Toast.LENGTH_LONG).show();
		}else{
			try{
				/*
				 * Set slugs to build URL/deeplink
				 */
				String deeplink = poll.getKey().toString();
				Uri sharedUrl = Uri.parse(getActivity().getString(R.string.gplus_share_content_url));
				// The call-to-action value is substring 1, then the poll id, then substring 2,
				// then the username with spaces removed.
				String callToActionUrl = getActivity().getString(R.string.gplus_share_deeplink_id_substring_1).concat(deeplink).concat(getActivity().getString(R.string.gplus_share_deeplink_id_substring_2))
						.concat(poll.getUserNickname().replace(" ", ""));
				boolean isAnonymousPoll = false;
				if(poll.getAnonymous() != null && poll.getAnonymous()){
					isAnonymousPoll = true;
				}	
				/*
				 * Build the user's internal message to other users.  Accounts for poll question and anonymity
				 */
				String messageBody = "";
				if(isOwnPoll && !isAnonymousPoll){
					messageBody = getActivity().getString(R.string.gplus_share_text_mine) + "\n\n" + poll.getQuestion() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_2);
				}else{
					messageBody = poll.getUserNickname() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_1) +
							poll.getQuestion() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_2);
				}
				/*
				 * Build the intent with the crafted values
				 */
				Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(getActivity())
				    .setText((CharSequence) messageBody)
				    .setType("text/plain") 
				    .setContentUrl(sharedUrl)
				    .setContentDeepLinkId(callToActionUrl)
				    .getIntent();
				/*
				 * Start the activity with the built in intent, and request a callback
				 */
				startActivityForResult(shareIntent, 111002);
			}catch(Exception e){
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "PollResultsRatingFragment::gplusShareClicked");
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 
	 * Shares a screenshot of the results and a short text via the Twitter SDK.
	 * 
	 */
	private void twitterShare(boolean isOwnPoll, Poll poll){
		try{
			//Get a shot of the screen and relevant metadata
			contentLayout.setDrawingCacheEnabled(true);
			Bitmap pollResultsBitmap = contentLayout.getDrawingCache();
			Uri uri = CommonUtils.saveBitmapAsFileUri(getActivity(), pollResultsBitmap);
			/*
			 * Declare reusable objects
			 */
			String deeplink = getActivity().getString(R.string.twitter_deeplink).concat(poll.getKey().toString());
			String hashtag = getActivity().getString(R.string.twitter_suggested_hashtag);
			String tweetText = "";
			//Check to conditionally perform string assignments; the anonymous flag is only checked for the user's own poll
			if(isOwnPoll && !Boolean.TRUE.equals(poll.getAnonymous())){
				tweetText = getActivity().getString(R.string.twitter_share_text_mine).concat(" ").concat(hashtag);
			}else if(poll.getUserFirstName() == null){
				tweetText =   poll.getUserNickname().concat(" ").concat(getActivity().getString(R.string.twitter_share_text_other))
						.concat(" ").concat(hashtag);
			}else{
				tweetText = poll.getUserFirstName().concat(" ").concat(getActivity().getString(R.string.twitter_share_text_other))
						.concat(" ").concat(hashtag);
			}
			/*
			 * Get a share builder for Twitter.
			 */
			new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(getActivity()).text(tweetText).image(uri).show();
		}catch(Exception e){
			/*
			 * Failed to create the screenshot or to share it, so let the user know with a toast.
			 */
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT).show();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::twitterShareClicked");
		}
	}
	
	
	/**
	 * 
	 * Saves a screenshot of the results and uploads it for sharing to Pinterest.
	 * 
	 */
	private void pinterestShare(boolean isPollOwner, boolean anonymousFlag, Poll poll){
		try{
			//Pinterest only takes photo items...
			contentLayout.setDrawingCacheEnabled(true);
			Bitmap pollResultsBitmap = contentLayout.getDrawingCache();
			
			String imagePath = CommonUtils.saveBitmapAsContentUrl(getActivity(), pollResultsBitmap);
			
			//Only start an upload if no previous upload was started.
			if(!pinterestUploading){
				// One dialog is created lazily and reused, with its message set on each upload.
				if(uploadDialog == null){
					uploadDialog = new ProgressDialog(getActivity());
				}
				uploadDialog.setMessage(getActivity().getString(R.string.pinterest_upload_progress));
				uploadDialog.show();
				pinterestUploading = true;
				//Set the AsyncTask to begin uploading the image to Pinterest...
				pinterestUploadTask = new UploadPinterestShareTask(getActivity());
				pinterestUploadTask.callback = new RatingShareListener(this, isPollOwner, anonymousFlag, poll);
				Uri[] imagePaths = new Uri[1];
				// Uri.parse on a plain file path gives a Uri with no scheme.
				imagePaths[0] = Uri.parse(imagePath);
				pinterestUploadTask.execute(imagePaths);
			}
		}catch(Exception e){
			/*
			 * Failed to share to Pinterest since there a lack of memory or the file could not be 
			 * opened, so we should let the user know with a toast plead to try again or later.
			 */
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_create_pinterest_graphic), Toast.LENGTH_SHORT).show();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::onClick::Pinterest Share Button");
		}
	}
	
	
	/**
	 * 
	 * Opens the report screen for this poll and its poster.
	 * 
	 */
	private void reportPoll(Poll poll){
		try{
			Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
			reportIntent.putExtra("ReportedUserEmail", poll.getUserEmail());
			// The poll id is passed as a String, not as a Long.
			reportIntent.putExtra("ReportedPoll", poll.getKey().toString());
			reportIntent.putExtra("ReportedPollQuestion", poll.getQuestion());
			getActivity().startActivity(reportIntent);
		}catch(Exception e){
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "PollResultsRatingFragment::reportButtonClicked");
			e.printStackTrace();
		}
	}
}
