/*
 * Displays one poll with up to five text options and sends the user's vote. onCreateView reads the
 * poll, keeps only non-null options and binds the views. A row tap in onItemClick stores the
 * option's vote code. Submitting either calls submitVote at once or, for an anonymous vote, waits
 * for the dialog's confirmation in update. onVoteSubmitted updates CurrentUser, sets the activity
 * result, starts follow-up tasks and finishes the activity. Follow and unfollow tasks report to
 * onFollowRelationshipSet and onFollowRelationshipUnset, which adjust profile counters, the follow
 * button and the local relationship cache.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.adapters.AnswerOptionsListAdapter;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.listeners.RelationshipCallback;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.notification.task.PollClosedNotifyTask;
import com.zenvirio.notification.task.VoteNotifyTask;
import com.zenvirio.tasks.SetFollowRelationshipTask;
import com.zenvirio.tasks.SubmitVoteTask;
import com.zenvirio.tasks.UnfollowTask;
import com.zenvirio.tasks.UpdateProfileTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the poll from AnswerActivity.getCurrentPoll() and lets the user pick an option, toggle
 * anonymity, follow or unfollow the poster and submit a vote. Observer is used to receive the
 * anonymous-vote confirmation from DialogPresenter.
 */
public class AnswerTextPollFragment  extends Fragment implements 
									View.OnClickListener,
									AdapterView.OnItemClickListener,
									RelationshipCallback,
									PictureListener,
									ActionListener,
									Observer{

	/**************************** Class Constants ****************************/
	public static String tag = "AnswerTextPollFragment";

	
	/**************************** Member Fields ****************************/
	// Controls
	private View rootView = null;
	
	// Data
	private Poll answer = null;
	/**
	 * Local relationship cache, created lazily by the follow callbacks or the follow click. It
	 * falls back to the application context when the fragment is detached.
	 */
	private VotrCacheHelper relationshipStore = null;
	
	// Control components
	private RoundedImageView profileImage = null;
	private ListView optionsList = null;
	private AnswerOptionsListAdapter pollOptionsAdapter = null; // Adapter loads list with the poll options
	private TextView posterText = null;
	private TextView headerText = null;
	private View separator = null;
	private LinearLayout linkLayout = null;
	private TextView linkDesc = null;
	private ImageButton linkButton = null;
	private ImageButton submitButton = null;
	private ImageButton anonymousButton = null;
	/**
	 * Toggled by the anonymous button and sent as the third task argument. When true, submitting
	 * first asks the user to confirm.
	 */
	private boolean anonymous = false;
	/**
	 * Its getIsFollow state decides whether a click follows or unfollows the poster. The two
	 * relationship callbacks flip it.
	 */
	private RelationshipImageButton followButton = null;
	TypefaceProvider fontHelper = null;
	
	// Feature dialog
	DialogPresenter featureDialog = null;
	
	// Submission
	Integer selectedOption = -1;
	/**
	 * The poll option (0 for option one to 4 for option five) shown on each row of the compacted
	 * options list. onItemClick turns it into the vote code.
	 */
	private List<Integer> optionIndexes = null;
	/**
	 * Set in onCreateView when the current user's email matches the poll's; it picks the "you
	 * posted" header text.
	 */
	Boolean isPoster = false;
	/**
	 * Set by submitVote and cleared in onVoteSubmitted's finally block, so a second tap while the
	 * vote task runs does nothing.
	 */
	private Boolean submitting = false;
	
	// Background task
	private SubmitVoteTask voteTask = null;
	/**
	 * Tasks created in onVoteSubmitted and kept only as references after being started.
	 */
	private UpdateProfileTask pollCounterTask = null;
	private VoteNotifyTask answerTask = null;
	private PollClosedNotifyTask pollCloseTask = null;
	
	//Al-Hadaf Feature
	boolean showHadafFeature = false;
	/**
	 * Compared with the poll key in setValues. Long.equals matches by value only against another
	 * Long, which is what Poll.getKey() returns here.
	 */
	Long hadafPollId = 6110635460919296L;
	
	
	/**************************** Member Methods ****************************/
	private void applyTypeface(){
		// Creates the font helper once and reuses it on later calls.
		if(fontHelper == null)
			fontHelper = new TypefaceProvider(getActivity());
		
		Typeface roboHeavy = fontHelper.getHeavyTypeface();
		Typeface roboMed = fontHelper.getMediumTypeface();
		Typeface roboRegular = fontHelper.getRegularTypeface();
		
		// Only posterText is checked; headerText and linkDesc are bound in the same onCreateView
		// pass before this runs, so they are set whenever it is.
		if(posterText != null){
			posterText.setTypeface(roboHeavy);
			headerText.setTypeface(roboMed);
			linkDesc.setTypeface(roboMed);
		}
	}


	/**
	 * Shows the separator and link row only when links are enabled and the poll has a non-blank
	 * URL; otherwise both are GONE. Any exception, such as a null key, is logged and the flag
	 * keeps its last value.
	 */
	private void setValues(){
		try{
			if(AppConstants.linksEnabled){
				if(answer.getLinkUrl() != null && 
				  !CommonUtils.isBlank(answer.getLinkUrl())){
					separator.setVisibility(View.VISIBLE);
					linkLayout.setVisibility(View.VISIBLE);
				}
				else{
					separator.setVisibility(View.GONE);
					linkLayout.setVisibility(View.GONE);
				}
			}
			else{
				separator.setVisibility(View.GONE);
				linkLayout.setVisibility(View.GONE);
			}
			
			// showHadafFeature is read in onResume, which runs after onCreateView, so the flag is
			// set before it is needed.
			if(answer.getKey().equals(hadafPollId))//Al-Hadaf Feature
				showHadafFeature = true;
			else
				showHadafFeature = false;
			
		} catch(Exception ex){
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", tag + "::setValues");
		}
	}
	
	
	/**
	 * The task receives the vote code, the poll key and the anonymous flag in that order. For
	 * example, option three chosen openly gives {333, key, false}.
	 */
	private void submitVote(){
		if(!submitting){
			submitting = true;
			
			submitButton.setEnabled(false);
			voteTask = new SubmitVoteTask(getActivity());
			// The task reports back to this fragment as its listener.
			voteTask.listener = this;
			voteTask.execute(new Object[]{selectedOption, answer.getKey(), anonymous});
		}
	}
	
	
	
	/**************************** Interfaces ****************************/
	@Override
	public void onFollowRelationshipSet(Relationship newRelationship) {
		// A null relationship means the follow failed. Otherwise the current user's following
		// count and the poster's follower count are raised, and the button switches to the
		// unfollow look.
		try{
			if(newRelationship == null){
				Toast.makeText(getActivity(), 
							 getActivity().getString(R.string.error_could_not_set_relationships), 
							 Toast.LENGTH_SHORT).show();
			}
			else{
				UserProfileManager profileManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
				profileManager.incrementTotalFollowing();
				
				profileManager = new UserProfileManager(newRelationship.getFollowedEmail());
				profileManager.updateOtherUserTotalFollowers(true);
				
				// getActivity() is null once the fragment is detached, so the button is left as it
				// is.
				if(getActivity() != null){
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
					followButton.setIsFollowing(Boolean.valueOf(true));
				}
				
				// Save new relationship to cache
				if(relationshipStore == null){
					if(getActivity() != null)
						relationshipStore = new VotrCacheHelper(getActivity());
					else
						relationshipStore = new VotrCacheHelper(VotrApplication.getContext());
				}
				// The cache is updated so a later unfollow click can find this relationship's key.
				relationshipStore.insertRelationship(newRelationship);
				
				Toast.makeText(getActivity(), 
						getActivity().getText(R.string.now_following_user) + " " + newRelationship.getFollowedName(), 
						Toast.LENGTH_SHORT).show();
			}
		} catch(Exception ex){
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", tag + "::onFollowRelationshipSet");
		}
	}
	
	
	/**
	 * The result is only a key, so the poster's email and nickname come from the poll. A null
	 * result means the unfollow failed.
	 */
	@Override
	public void onFollowRelationshipUnset(Long result) {
		try{
			if(result == null){
				Toast.makeText(getActivity(), 
						getActivity().getText(R.string.error_could_not_unfollow), 
						Toast.LENGTH_LONG).show();
			}
			else{
				if(this.answer != null){
					UserProfileManager profileManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
					profileManager.decrementTotalFollowing();
					
					profileManager = new UserProfileManager(answer.getUserEmail());
					profileManager.updateOtherUserTotalFollowers(false);
					
					if(getActivity() != null){
						followButton.setVisibility(View.VISIBLE);
						followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
						followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
						followButton.setIsFollowing(Boolean.valueOf(false));
					}
					
					// Remove relationship from cache
					if(relationshipStore == null){
						if(getActivity() != null)
							relationshipStore = new VotrCacheHelper(getActivity());
						else
							relationshipStore = new VotrCacheHelper(VotrApplication.getContext());
					}
					
					String followerEmail = CurrentUser.getInstance().getEmail();
					String followedEmail = answer.getUserEmail();
					// The cached row is removed by the follower and followed email pair, which
					// matches the lookup used in onClick.
					relationshipStore.deleteRelationship(followerEmail, followedEmail);
					
					Toast.makeText(getActivity(), 
							  getActivity().getText(R.string.now_unfollowing_user) + " " + answer.getUserNickname(), 
							  Toast.LENGTH_SHORT).show();
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", tag + "::onFollowRelationshipUnset");
		}
	}


	/**
	 * objects[0] must be the updated Poll and objects[1] the Submission. A null array means the
	 * vote failed.
	 */
	@Override
	public void onVoteSubmitted(Object[] objects) {
		try{
			if(objects != null){
				Poll poll = (Poll)objects[0];
				Submission submission =  (Submission)objects[1];

				// Both updates run before the test because each call is on its own line. The
				// result and follow-up tasks then go ahead only if both report success.
				boolean myVoteAdded = CurrentUser.getInstance().updateSinglePoll(poll);
				boolean singleVoteAdded = CurrentUser.getInstance().addSingleUserVote(submission);
				
				if(myVoteAdded && singleVoteAdded){
					Intent intent = new Intent();
					
					Long votedPoll = poll.getKey();
					Long votedSubmission = submission.getKey();
					intent.putExtra("PollKey", votedPoll);
					intent.putExtra("SubmissionKey", votedSubmission);
					// The caller receives RESULT_OK with the poll and submission keys as extras.
					getActivity().setResult(Activity.RESULT_OK, intent);
					
					pollCounterTask = new UpdateProfileTask();
					pollCounterTask.execute(new Object[]{
							555,
							submission.getUserEmail()
					});
					
					// Shutoff poll if number of votes has now reached the limit
					if(poll.getTotalVotes() >= poll.getPollVoteLimit()){
						pollCloseTask = new PollClosedNotifyTask();
						pollCloseTask.execute(new String[]{poll.getKey().toString()});
					}
					
					// Alert the poller that someone has answered
					answerTask = new VoteNotifyTask(getActivity());
					answerTask.execute(new Object[]{
							votedPoll,
							poll.getQuestion(),
							submission.getIsAnon(), 
							poll.getRegistrationId()
					});
				}
			}
			else{
				// This code is returned to the caller when no result arrived.
				getActivity().setResult(999002);
			}
			
			// The activity is finished whether or not the result was recorded. Only an exception
			// keeps it open.
			getActivity().finish();
		} catch(Exception ex){
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", tag + "::onVoteSubmitted");
			ex.printStackTrace();
		} finally{
			// Runs even after an exception, so the user can tap submit again.
			submitButton.setEnabled(true);
			submitting = false;
		}
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The profile screen is started through the activity with request code 1008, so the
		// activity's result handler gets its reply.
		case R.id.answer_text_profile_image:
			Intent profileViewIntent = new Intent(getActivity(), CombinedProfileViewActivity.class);
			profileViewIntent.putExtra("UserEmail", answer.getUserEmail());
			getActivity().startActivityForResult(profileViewIntent, 1008);
			break;
		case R.id.answer_text_poll_submit_vote:
			if(!submitting){
				Log.d(tag, "Submit button clicked.");
				// -1 is the value before any row is tapped; the break leaves the switch without
				// submitting.
				if(selectedOption == -1){
					Toast.makeText(getActivity(), 
									getActivity().getString(R.string.mandatory_select_option_error), 
									Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(this.anonymous){
					if(featureDialog == null){
						featureDialog = new DialogPresenter(getActivity());
					}
					// Registered on every anonymous submit, as onResume may have created the
					// dialog for the Al-Hadaf notice. addObserver ignores a repeat.
					featureDialog.addObserver(this);
					featureDialog.showAnonymousVoteWarning();
				}
				else{
					submitVote();
				}
			}
			break;
		case R.id.answer_text_poll_make_anonymous_button:
			// The background is orange while anonymous and green while not.
			if(this.anonymous){
				this.anonymous = false;
				anonymousButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
				Toast.makeText(getActivity(), 
						getActivity().getString(R.string.you_are_not_anonymous), 
						Toast.LENGTH_SHORT).show();
			}
			else{
				this.anonymous = true;
				anonymousButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
				Toast.makeText(getActivity(), 
						getActivity().getString(R.string.you_are_anonymous), 
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Opens the poll's link inside the app's web view activity.
		case R.id.answer_text_poll_link_button:
			try{
				Intent linkViewIntent = new Intent(getActivity(), WebDisplayActivity.class);
				linkViewIntent.putExtra("UrlToViewKey", answer.getLinkUrl());
				startActivity(linkViewIntent);
			}catch(Exception ex){
				ex.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(ex);
				com.crashlytics.android.Crashlytics.setString("current_action", tag + "::onClick:: Link Button" );
			}
			break;
		case R.id.answer_text_poll_follow:
			try{
				if(answer != null){
					// When not following, a relationship from the current user to the poster is
					// built and sent only if CommonUtils.isRelationshipValid accepts it.
					if(!followButton.getIsFollow()){
						Relationship newRelationship = new Relationship();
						
						newRelationship.setFollowerEmail(CurrentUser.getInstance().getEmail());
						newRelationship.setFollowerName(CurrentUser.getInstance().getDisplayName());
						newRelationship.setFollowedEmail(answer.getUserEmail());
						newRelationship.setFollowedName(answer.getUserNickname());
						newRelationship.setTimestamp(System.currentTimeMillis());
						
						if(CommonUtils.isRelationshipValid(newRelationship)){
							Log.d(tag, "Setting relationship");
							SetFollowRelationshipTask followTask = new SetFollowRelationshipTask(getActivity(), followButton);
							followTask.listener = this;
							followTask.execute(new Relationship[]{newRelationship});
						}
					}
					else{
						if(relationshipStore == null)
							relationshipStore = new VotrCacheHelper(getActivity());
						
						// Finds the cached relationship to the poster to get its key. If none
						// matches, nothing is sent and the button stays as it is.
						List<Relationship> relationships = relationshipStore.getCachedWhoIFollow();
						for(Relationship r : relationships){
							if(r.getFollowedEmail().equals(answer.getUserEmail())){
								// Unfollow
								UnfollowTask unfollowTask = new UnfollowTask(getActivity(), followButton);
								unfollowTask.listener = this;
								unfollowTask.execute(new Long[]{r.getKey()});
								
								break;
							}
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(ex);
				com.crashlytics.android.Crashlytics.setString("current_action", tag + "::onClick:: Follow" );
			}
			break;
		default: 
			break;
		}
	}


	/**
	 * Returns null when AnswerActivity has no current poll, so the fragment shows no view and none
	 * of the controls are bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_answer_text_poll, container, false);
	
		// Get Poll object
		answer = AnswerActivity.getCurrentPoll();
		
		if(answer == null){
			return null;
		}
		
		// Setup control variables & listeners
		profileImage = (RoundedImageView)rootView.findViewById(R.id.answer_text_profile_image);
		profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(answer.getProfileImageBytes()));
		profileImage.setOnClickListener(this);
		
		posterText = (TextView)rootView.findViewById(R.id.answer_text_poster_text);
		if(CurrentUser.getInstance().getEmail().equals(answer.getUserEmail())){
			isPoster = true;
		}
		
		else{
			isPoster = false;
		}
		
		String posterString;
		if(isPoster){
			posterString = getActivity().getString(R.string.you_posted_substring);
		}
		
		else{
			try{
				// The first name is used unless it is null, empty or the literal text "null"; the
				// nickname is used otherwise.
				if(answer.getUserFirstName() != null && 
						!answer.getUserFirstName().equals("") &&
						 !answer.getUserFirstName().equals("null")){
					
					posterString = answer.getUserFirstName() + 
								   " " +
								   getActivity().getString(R.string.other_posted_substring);
				}
				else{
					posterString = answer.getUserNickname() + 
							   " " +
							   getActivity().getString(R.string.other_posted_substring);
				}
			} catch(Exception ex){
				// If anything above throws, the text falls back to the nickname with a different
				// substring.
				posterString = answer.getUserNickname() + " " + getActivity().getString(R.string.poster_question_substring);
			}
		}
		posterText.setText(posterString);
		
		headerText = (TextView)rootView.findViewById(R.id.answer_text_header_text);
		headerText.setText(answer.getQuestion());
		
		separator = rootView.findViewById(R.id.answer_text_poll_separator_from_header_content);
		linkLayout = (LinearLayout)rootView.findViewById(R.id.answer_text_poll_link_layout);
		linkDesc = (TextView)rootView.findViewById(R.id.answer_text_poll_link_desc);
		linkButton = (ImageButton)rootView.findViewById(R.id.answer_text_poll_link_button);
		linkButton.setOnClickListener(this);
		
		optionsList = (ListView)rootView.findViewById(R.id.answer_text_poll_options_list);
		
		// Null options are skipped, so the list is compacted. For example, with option two null,
		// row 1 shows option three, and optionIndexes holds 2 for that row.
		List<String> options = new ArrayList<String>();
		optionIndexes = new ArrayList<Integer>();
		if(answer.getTextOptionOne() != null){
			options.add(answer.getTextOptionOne());
			optionIndexes.add(0);
		}
		if(answer.getTextOptionTwo() != null){
			options.add(answer.getTextOptionTwo());
			optionIndexes.add(1);
		}
		if(answer.getTextOptionThree() != null){
			options.add(answer.getTextOptionThree());
			optionIndexes.add(2);
		}
		if(answer.getTextOptionFour() != null){
			options.add(answer.getTextOptionFour());
			optionIndexes.add(3);
		}
		if(answer.getTextOptionFive() != null){
			options.add(answer.getTextOptionFive());
			optionIndexes.add(4);
		}
		
		// The adapter shows the compacted option texts. Its selection is driven by row position.
		pollOptionsAdapter = new AnswerOptionsListAdapter(getActivity(), options, 0);
		optionsList.setAdapter(pollOptionsAdapter);
		optionsList.setOnItemClickListener(this);
		
		submitButton = (ImageButton)rootView.findViewById(R.id.answer_text_poll_submit_vote);
		submitButton.setOnClickListener(this);
		
		anonymousButton = (ImageButton)rootView.findViewById(R.id.answer_text_poll_make_anonymous_button);
		anonymousButton.setOnClickListener(this);
		
		followButton = (RelationshipImageButton)rootView.findViewById(R.id.answer_text_poll_follow);
		followButton.setOnClickListener(this);
		
		// Perform setup methods
		applyTypeface();
		// Called after every view is bound, because both methods use the fields set above.
		setValues();
		
		return rootView;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The code follows the option shown on the tapped row: options one to five give 111 to
		// 555, so with option two null, row 1 (option three) gives 333.
		switch(optionIndexes.get(position)){
		case 0:
			selectedOption = 111;
			break;
		case 1:
			selectedOption = 222;
			break;
		case 2:
			selectedOption = 333;
			break;
		case 3:
			selectedOption = 444;
			break;
		case 4:
			selectedOption = 555;
			break;
		}
		
		// The adapter is given the row position, not the option index, so the highlight matches
		// the tapped row.
		pollOptionsAdapter.setSelectedPosition(position);
	}
	
	
	/**
	 * Shows the Al-Hadaf notice on every resume while the flag is set. It creates the shared
	 * dialog that onClick later reuses.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		//Al-Hadaf feature
		if(showHadafFeature){
			if(featureDialog == null)
				featureDialog = new DialogPresenter(getActivity());
			
			featureDialog.showGeneric(getActivity().getString(R.string.al_hadaf_feature_title), getActivity().getString(R.string.al_hadaf_feature_message));
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		// Only DialogPresenter notifications are handled. Their data must be a non-null Integer, or
		// the cast or unboxing throws.
		if(observable instanceof DialogPresenter){
			// 3: the user confirmed the anonymous submission
			if((Integer)data == 3){
				Log.d(tag, "Confirm submit");
				submitVote();
			}
		}
	}
}
