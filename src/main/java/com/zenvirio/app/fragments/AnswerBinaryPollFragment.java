/*
 * Shows one poll with up to two text options, lets the user pick a row, toggle anonymity and
 * submit a vote, and handles the results of the background tasks it starts. onCreateView binds
 * every view from the poll that AnswerActivity holds. onResume then starts the optional
 * subject-picture download, and onStop cancels it. Work is handed to tasks that call back into
 * this same instance: SubmitVoteTask reports to onVoteSubmitted, DownloadImageTask to
 * onPictureLoaded, and the follow and unfollow tasks to onFollowRelationshipSet and
 * onFollowRelationshipUnset. The submitting and pictureLoading flags are the shared state that
 * keeps a second vote or a second download from starting while one is outstanding.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.zenvirio.controls.RoundedOptionImageView;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.listeners.RelationshipCallback;
import com.zenvirio.listeners.RelationshipListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.notification.task.PollClosedNotifyTask;
import com.zenvirio.notification.task.VoteNotifyTask;
import com.zenvirio.tasks.DownloadImageTask;
import com.zenvirio.tasks.SetFollowRelationshipTask;
import com.zenvirio.tasks.SubmitVoteTask;
import com.zenvirio.tasks.UnfollowTask;
import com.zenvirio.tasks.UpdateProfileTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements several listener interfaces so that each task it starts, and the confirmation dialog,
 * can be given this instance as its listener, callback or observer.
 */
public class AnswerBinaryPollFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RelationshipCallback, RelationshipListener, PictureListener, ActionListener, Observer {
	
	/**
	 * Holds the option strings and draws the highlighted row that onItemClick sets.
	 */
	private AnswerOptionsListAdapter optionAdapter = null;
	
    private View rootView = null;

    private Poll poll = null;

    /**
     * Created lazily on the first unfollow click or follow callback, from the activity if attached
     * and otherwise from the application context.
     */
    private VotrCacheHelper relationshipStore = null;
    private RoundedImageView profileImage = null;
    private TextView posterText = null;
    
    private TextView headerText = null;
    private View separator = null;

    private LinearLayout linkLayout = null;
    private TextView linkDesc = null;
    private ImageButton linkButton = null;
    
    private ImageButton submitButton = null;
    
    private ImageButton anonymousButton = null;
    /**
     * Toggled by the anonymous button and sent as the third vote element; when true, a submit
     * click goes through the confirmation dialog first.
     */
    private boolean anonymous = false;
    private ListView optionsList = null;
    
    private ImageView zoomView = null;
    private ImageButton closeZoomButton = null;
    private RelativeLayout subjectPictureLayout = null;
    private RoundedOptionImageView subjectPicture;
    /**
     * Kept so the zoom view can show the downloaded picture; set to null when the download reports
     * failure.
     */
    private Bitmap subjectBitmap;
    private ProgressBar pictureProgress = null;
    
    private RelationshipImageButton followButton = null;
    
    TypefaceProvider typefaces = null;
    DialogPresenter confirmDialog = null;
    
    /**
     * Set in onCreateView by comparing the current user's email with the poll author's; it only
     * chooses the poster caption.
     */
    Boolean isOwnPoll = false;

    Boolean hasSubjectPicture = false;
    private DownloadImageTask pictureTask = null;
    /**
     * True while a download task is outstanding, so onResume does not start a second one and
     * onStop knows there is a task to cancel.
     */
    private boolean pictureLoading = false;
    
    // -1 means no option has been selected yet
    Integer selectedOption = -1;
    /**
     * Guards against double submission: set in submitVote and cleared only in the finally block of
     * onVoteSubmitted.
     */
    private Boolean submitting = false;
    
    private SubmitVoteTask voteTask = null;
    private UpdateProfileTask pollStatsTask = null;
    private VoteNotifyTask submissionTask = null;
    private PollClosedNotifyTask pollUpdateTask = null;

    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle inState) {
        rootView = inflater.inflate(R.layout.fragment_answer_binary_poll, group, false);
        // The poll comes from a static getter on AnswerActivity; when it is null no view is
        // returned and every view field below stays unset.
        poll = AnswerActivity.getCurrentPoll();

        if (poll == null) {
            return null;
        } else {
            
            profileImage = (RoundedImageView) rootView.findViewById(R.id.answer_binary_profile_image);
            profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
            profileImage.setOnClickListener(this);

            subjectPictureLayout = (RelativeLayout) rootView.findViewById(R.id.answer_binary_subject_picture_layout);
        	subjectPicture = (RoundedOptionImageView) rootView.findViewById(R.id.answer_binary_subject_picture);
            subjectPicture.setOnClickListener(this);
            // Starts fully transparent; onPictureLoaded fades it to alpha 1 over 300 ms once the
            // bitmap arrives.
            subjectPicture.setAlpha(0.0f);
            
            pictureProgress = (ProgressBar) rootView.findViewById(R.id.answer_binary_subject_picture_progress);
            pictureProgress.setVisibility(View.INVISIBLE);
            
            zoomView = (ImageView) rootView.findViewById(R.id.answer_binary_zoom_view);
            zoomView.setVisibility(View.INVISIBLE);
            
            closeZoomButton = (ImageButton) rootView.findViewById(R.id.answer_binary_close_zoom_view);
            closeZoomButton.setOnClickListener(this);
            closeZoomButton.setVisibility(View.INVISIBLE);
            
            posterText = (TextView) rootView.findViewById(R.id.answer_binary_poster_text);
    		
    		if (CurrentUser.getInstance().getEmail().equals(poll.getUserEmail())) {
    			isOwnPoll = true;
    		} else {
    			isOwnPoll = false;
    		}
    		
    		String posterString;
    		if (isOwnPoll) {
    			posterString = this.getActivity().getString(R.string.you_posted_substring);
    		} else {
    			try {
    				// A first name counts as missing when it is null, empty or the literal text
    				// "null", and the nickname is used instead; for example the first name "null"
    				// gives nickname plus the other-posted text.
    				if (poll.getUserFirstName() == null || poll.getUserFirstName().equals("") || poll.getUserFirstName().equals("null")) {
    					posterString = poll.getUserNickname() + " " + this.getActivity().getString(R.string.other_posted_substring);
    				} else {
    					posterString = poll.getUserFirstName() + " " + this.getActivity().getString(R.string.other_posted_substring);
    				}
    			} catch (Exception e) {
    				// Any exception while building the caption falls back to the nickname with the
    				// poster-question text.
    				posterString = poll.getUserNickname() + " " + this.getActivity().getString(R.string.poster_question_substring);
    			}
    		}
    		
    		posterText.setText(posterString);
    		
    		// A subject picture exists only for a non-null, non-empty UUID; without one the layout
    		// is GONE and onResume starts no download.
    		if (poll.getFocusPictureUUID() != null && !"".equals(poll.getFocusPictureUUID())) {
    			hasSubjectPicture = true;
    		} else {
    			hasSubjectPicture = false;
    		}
            
    		if (hasSubjectPicture) {
    			subjectPictureLayout.setVisibility(View.VISIBLE);
    		} else {
    			subjectPictureLayout.setVisibility(View.GONE);
    		}
    		
            headerText  = (TextView) rootView.findViewById(R.id.answer_binary_header_text);
            headerText.setText(poll.getQuestion());
            
            separator = rootView.findViewById(R.id.answer_binary_poll_separator_from_header_content);
            
            linkLayout = (LinearLayout) rootView.findViewById(R.id.answer_binary_poll_link_layout);
            linkDesc = (TextView) rootView.findViewById(R.id.answer_binary_poll_link_desc);
            
            linkButton = (ImageButton) rootView.findViewById(R.id.answer_binary_poll_link_button);
            linkButton.setOnClickListener(this);
            
            submitButton = (ImageButton) rootView.findViewById(R.id.answer_binary_poll_submit_vote);
            submitButton.setOnClickListener(this);
            
            anonymousButton = (ImageButton) rootView.findViewById(R.id.answer_binary_poll_make_anonymous_button);
            anonymousButton.setOnClickListener(this);
            
            followButton = (RelationshipImageButton) rootView.findViewById(R.id.answer_binary_poll_follow);
            followButton.setOnClickListener(this);
            
            optionsList = (ListView) rootView.findViewById(R.id.answer_binary_poll_options_list);
            
            // Null options are skipped, so the list has zero, one or two rows, and onItemClick
            // shifts positions when option one is the missing one.
            List<String> possibleOptions = new ArrayList<String>();
			if (poll.getBinaryTextOptionOne() != null) {
				possibleOptions.add(poll.getBinaryTextOptionOne());
			}
			if (poll.getBinaryTextOptionTwo() != null) {
				possibleOptions.add(poll.getBinaryTextOptionTwo());
			}
            
			optionAdapter = new AnswerOptionsListAdapter(this.getActivity(), possibleOptions, 0);
			optionsList.setAdapter(optionAdapter);
			optionsList.setOnItemClickListener(this);
        }
        
        return rootView;
    }

	/**
	 * The TypefaceProvider is built once and reused; the posterText check covers the case where
	 * onCreateView returned early, and the other three views are set in the same branch.
	 */
	private void applyTypefaces() {
		if (typefaces == null) {
			typefaces = new TypefaceProvider(this.getActivity());
		}
		
        Typeface normalText = typefaces.getNormalTypeface();
        Typeface boldText = typefaces.getBoldTypeface();
        
        if (posterText != null) {
        	posterText.setTypeface(normalText);
        	headerText.setTypeface(boldText);
        	linkDesc.setTypeface(boldText);
        	
        }
        
	}
	
	@Override
    public void onResume() {
        super.onResume();

    	try {
    		// Only one download runs at a time. A completed or failed load also clears
    		// pictureLoading, so each later resume with a subject picture starts a new download.
    		if (!pictureLoading) {
    			if (hasSubjectPicture) {
    				// onPictureLoaded matches this id for success and a related id for failure, so
    				// the string must stay in step there.
    				pictureTask = new DownloadImageTask(this.getActivity(), "IamSubjectPicture", poll.getFocusPictureUUID());
    				pictureTask.callback = this;
    				pictureTask.execute();
    				pictureProgress.setVisibility(View.VISIBLE);
    				pictureProgress.setIndeterminate(true);
    				pictureLoading = true;
    			}   			
    		}
    		applyTypefaces();

			updateLinkVisibility();
    	} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "AnswerBinaryPollFragment::onResume");
    	}
	}

	/**
	 * The link row and its separator are shown only when links are enabled app-wide and the URL is
	 * non-null and non-blank; the follow button is always hidden here and becomes visible only
	 * after a follow or unfollow callback.
	 */
	private void updateLinkVisibility() {
		try {
	    	if (AppConstants.linksEnabled && poll.getLinkUrl() != null && !CommonUtils.isBlank(poll.getLinkUrl())) {
	    		separator.setVisibility(View.VISIBLE);
	    		linkLayout.setVisibility(View.VISIBLE);
	    		
	    	} else {  
	    		separator.setVisibility(View.GONE);
	    		linkLayout.setVisibility(View.GONE);
	    	}
	    	
			followButton.setVisibility(View.INVISIBLE);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	com.crashlytics.android.Crashlytics.logException(e);
	    	com.crashlytics.android.Crashlytics.setString("current_action", "AnswerBinaryPollFragment::setValues");
	    }
	}
	
	/**
	 * Both submit paths end here: a direct click on a named vote, and a confirmed anonymous vote
	 * through update. The button stays disabled until onVoteSubmitted's finally re-enables it.
	 */
	private void submitVote() {
		if (!submitting) {
			submitting = true;
			submitButton.setEnabled(false);
			voteTask = new SubmitVoteTask(this.getActivity());
			voteTask.listener = this;
			// The array order is the option code from onItemClick, then the poll key, then the
			// anonymous flag.
			Object[] voteSpecs = new Object[3];
			voteSpecs[0] = selectedOption;
			voteSpecs[1] = poll.getKey();
			voteSpecs[2] = anonymous;
						
			voteTask.execute(voteSpecs);
		}	
	}
    
    @Override
	public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.answer_binary_profile_image:
                intent = new Intent(this.getActivity(), CombinedProfileViewActivity.class);
                intent.putExtra("UserEmail", poll.getUserEmail());
                // Started through the hosting activity with request code 1008, so the result is
                // delivered to the activity, not to this fragment.
                this.getActivity().startActivityForResult(intent, 1008);
                break;
            case R.id.answer_binary_poll_follow:
            	try {
                	if (poll != null) { 
                		// The button's own follow state decides between creating a relationship
                		// and removing the existing one.
                		if (!followButton.getIsFollow()) {               		
	                		Relationship rel = new Relationship();
	                		rel.setFollowerEmail(CurrentUser.getInstance().getEmail());
	                		rel.setFollowerName(CurrentUser.getInstance().getDisplayName());
	                		rel.setFollowedEmail(poll.getUserEmail());
	                		rel.setFollowedName(poll.getUserNickname());
	                		rel.setTimestamp(System.currentTimeMillis());
	                		// Only a relationship that passes validation is sent; the task reports
	                		// back through onFollowRelationshipSet.
	                		if (CommonUtils.isRelationshipValid(rel)) {
	                		Log.d("AnswerBinaryPollFragment", "Setting relationship");
						    	SetFollowRelationshipTask followTask = new SetFollowRelationshipTask(this.getActivity(), followButton);
						    	followTask.listener = this;
						    	Relationship[] rels = {rel};
						    	followTask.execute(rels);
	                		}
                		} else { 
                			// Unfollowing needs the stored relationship key, so the cached list of
                			// followed users is scanned for the poll author's email; if there is
                			// no match, nothing is sent.
                			if (relationshipStore == null) {
        						relationshipStore = new VotrCacheHelper(this.getActivity());
        					}
			        		
    				        List<Relationship> relationships = relationshipStore.getCachedWhoIFollow();
    						Iterator<Relationship> i = relationships.iterator();
		    				Boolean found = false;
		    				Relationship rel = null;
		    				// The loop stops at the first match, so rel holds the matching entry
		    				// whenever found is true.
		    				while (i.hasNext() && !found) {
		    					rel = i.next();
		    					if (rel.getFollowedEmail().equals(poll.getUserEmail())) {
		    						found = true;
		    					}
		    				}
		    				
		    				if (found) {
		    					UnfollowTask task = new UnfollowTask(this.getActivity(), followButton);
		    					task.listener = this;
		    					// The key goes to UnfollowTask, whose result arrives in
		    					// onFollowRelationshipUnset.
		    					Long[] arg = {rel.getKey()};
		    					task.execute(arg);
		    				}
                		}
                	}
				} catch (Exception e) {
					e.printStackTrace();
					com.crashlytics.android.Crashlytics.logException(e);
    				com.crashlytics.android.Crashlytics.setString("current_action", "AnswerBinaryPollFragment::onClick::" + " Follow");
				}
                break;
            case R.id.answer_binary_poll_link_button:
            	try {
	            	intent  = new Intent(this.getActivity(), WebDisplayActivity.class);
	            	// WebDisplayActivity reads the URL from the "UrlToViewKey" extra.
	            	intent.putExtra("UrlToViewKey", poll.getLinkUrl());
	            	startActivity(intent);
            	} catch (Exception e) {
					e.printStackTrace();
					com.crashlytics.android.Crashlytics.logException(e);
    				com.crashlytics.android.Crashlytics.setString("current_action", "AnswerBinaryPollFragment::onClick::" + " Link Button");
				}
                break;
            case R.id.answer_binary_poll_submit_vote:
            	// -1 means no row has been picked yet, so a toast is shown instead of submitting.
            	// The submitting check ignores clicks while a vote is in flight.
            	if (this.selectedOption == -1) {
            		Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.mandatory_select_option_error), Toast.LENGTH_SHORT).show();
            	} else if (!submitting) {
            		Log.d("AnswerBinaryPollFragment", "Submit button clicked.");
	            	if (anonymous) {
	            		// The dialog is created once and this fragment registered as its observer,
	            		// so the user's choice comes back through update.
	            		if (confirmDialog == null) {
		            		confirmDialog = new DialogPresenter(this.getActivity());
		            		confirmDialog.addObserver(this);
	            		}
	            		confirmDialog.showAnonymousVoteWarning();
	            	} else {
	            		submitVote();
	            	}            		
            	}
            	break;
            case R.id.answer_binary_poll_make_anonymous_button:
                // Each click flips the flag; the green background marks a named vote and the
                // orange one an anonymous vote.
                if (anonymous) {
                    anonymous = false;
                    anonymousButton.setBackground(this.getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                    Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.you_are_not_anonymous), Toast.LENGTH_SHORT).show();;
                } else {
                	anonymous = true;
                    anonymousButton.setBackground(this.getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
                    Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.you_are_anonymous), Toast.LENGTH_SHORT).show();;
                }
                    break;
            case R.id.answer_binary_subject_picture:
            	// Opens the zoom overlay with the stored bitmap and shows its close button; the
            	// close case below hides both again.
            	if (zoomView.getVisibility() == View.INVISIBLE) {
            		zoomView.setVisibility(View.VISIBLE);
            		zoomView.setImageBitmap(subjectBitmap);
            		closeZoomButton.setVisibility(View.VISIBLE);
            	}
            	break;
        	case R.id.answer_binary_close_zoom_view:
	        	if (zoomView.getVisibility() == View.VISIBLE) {
	        		zoomView.setVisibility(View.INVISIBLE);
	        		closeZoomButton.setVisibility(View.INVISIBLE);
	        	}
	        	break;
        }
	}

	/**
	 * The row of option one maps to 2111 and that of option two to 2222 (position 0 is option two
	 * when option one is null), and any other position falls back to 2111. These values are what
	 * submitVote sends as the chosen option.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		switch (poll.getBinaryTextOptionOne() == null ? position + 1 : position) {
            case 0:
            	selectedOption = 2111;
            	break;
            case 1:
            	selectedOption = 2222;
            	break;
            default:
            	selectedOption = 2111;
		}
		
		// The adapter highlights the raw clicked position, not the shifted switch key, so the
		// highlighted row always matches the row the user touched.
		optionAdapter.setSelectedPosition(position);
	}

	@Override
	public void onFollowRelationshipSet(Relationship newRelationship) {
		try {
	    	if (newRelationship == null) {
	    		Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.error_could_not_set_relationships), Toast.LENGTH_SHORT).show();
	    	} else {
	        	UserProfileManager myManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
	        	myManager.incrementTotalFollowing();
	        	UserProfileManager theirManager = new UserProfileManager(newRelationship.getFollowedEmail());
	        	theirManager.updateOtherUserTotalFollowers(true);

	        	// Button changes are skipped when the fragment is no longer attached to an
	        	// activity.
	        	if (this.getActivity() != null) {
	        		followButton.setVisibility(View.VISIBLE);
	        		followButton.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
	        		followButton.setBackground(this.getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
	        		followButton.setIsFollowing(true);
	        	}
	        	
	        	if (relationshipStore == null) {
	        		if (this.getActivity() != null) {
	        			relationshipStore = new VotrCacheHelper(this.getActivity());
	        		} else {
	        			relationshipStore = new VotrCacheHelper(VotrApplication.getContext());
	        		}
	        	}
	        
	        	// Caching the new relationship lets a later unfollow click find its key through
	        	// getCachedWhoIFollow.
	        	relationshipStore.insertRelationship(newRelationship);
	        	Toast.makeText(this.getActivity(), this.getActivity().getText(R.string.now_following_user) + " " + newRelationship.getFollowedName(), Toast.LENGTH_SHORT).show();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "AnswerBinaryPollFragment::onFollowRelationshipSet");
		}
	}

	@Override
	public void onFollowRelationshipUnset(Long relationshipKey) {
		try {
	    	// A null key means the unfollow failed; otherwise counts, the button and the cache are
	    	// reverted to the not-following state.
	    	if (relationshipKey == null) {
	    		Toast.makeText(this.getActivity(), this.getActivity().getText(R.string.error_could_not_unfollow), Toast.LENGTH_LONG).show();
	    	} else {
		    	if (poll != null) {
		        	UserProfileManager myManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
		        	myManager.decrementTotalFollowing();
		        	UserProfileManager theirManager = new UserProfileManager(poll.getUserEmail());
		        	theirManager.updateOtherUserTotalFollowers(false);

		        	if (this.getActivity() != null) {
		        		followButton.setVisibility(View.VISIBLE);
		        		followButton.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
		        		followButton.setBackground(this.getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
		        		followButton.setIsFollowing(false);
		        	}
		
		        	if (relationshipStore == null) {
		        		if (this.getActivity() != null) {
		        			relationshipStore = new VotrCacheHelper(this.getActivity());
		        		} else {
		        			relationshipStore = new VotrCacheHelper(VotrApplication.getContext());
		        		}
		        	}

		        	// The cache entry is removed by the follower and followed emails rather than
		        	// by the returned key.
		        	String follower = CurrentUser.getInstance().getEmail();
		        	String followed = poll.getUserEmail();
		        	
		        	relationshipStore.deleteRelationship(follower, followed);
		        	Toast.makeText(this.getActivity(), this.getActivity().getText(R.string.now_unfollowing_user) + " " + poll.getUserNickname(), Toast.LENGTH_SHORT).show();
		    	}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "AnswerBinaryPollFragment::onFollowRelationshipUnset");
		}
	}
	
    @Override
    public void onStop() {
    	super.onStop();

    	// Only a task still pending or running is cancelled, and the flag is cleared so the next
    	// onResume downloads again.
    	if (pictureLoading) {
    		if (pictureTask.getStatus() == AsyncTask.Status.RUNNING || pictureTask.getStatus() == AsyncTask.Status.PENDING) {
    			pictureTask.cancel(true);
    			pictureLoading = false;
    		}
    	}
    	
    }

	@Override
	public void onPictureLoaded(String id, Bitmap subjectPicture) {

		// The id tells success from failure; on success the bitmap is stored for zooming and the
		// picture fades in.
		if ("IamSubjectPicture".equals(id)) {
			this.subjectBitmap = subjectPicture;
			this.subjectPicture.setImageBitmap(subjectPicture);
			this.subjectPicture.animate().alpha(1.0f).setDuration(300);
			pictureProgress.setVisibility(View.INVISIBLE);
			pictureLoading = false;
		} else if ("IamSubjectPictureDownloadFailed".equals(id)) {
			this.subjectBitmap = null;
			// After a failure the layout becomes INVISIBLE, which keeps its space, unlike the GONE
			// used when the poll has no picture.
			subjectPictureLayout.setVisibility(View.INVISIBLE);
			pictureProgress.setVisibility(View.INVISIBLE);
			pictureLoading = false;
		}
	}

	@Override
	public void onVoteSubmitted(Object[] supportingParameters) {
		try {
			if (supportingParameters != null) {
				Poll poll = (Poll) supportingParameters[0];
				Submission submission = (Submission) supportingParameters[1];
				
				// Add the vote.
				boolean success = CurrentUser.getInstance().updateSinglePoll(poll);
				
				// Add the Submission
				boolean subSuccess = CurrentUser.getInstance().addSingleUserVote(submission);

				// The result intent and the follow-up tasks run only when both local updates
				// succeed; the activity finishes in every case that reaches the end of the try.
				if (success && subSuccess) {
					
					Intent resultIntent = new Intent();
					
					Long pollKey = poll.getKey();
					Long subKey = submission.getKey();
					
					resultIntent.putExtra("PollKey", pollKey);
					resultIntent.putExtra("SubmissionKey", subKey);
					
					// -1 is Activity.RESULT_OK; the poll and submission keys let the caller find
					// the new vote.
					this.getActivity().setResult(-1, resultIntent);
					
					// Receives the code 555 and the voter's email.
					pollStatsTask = new UpdateProfileTask();
					Object[] args = new Object[2];
					args[0] = 555;
					args[1] = submission.getUserEmail();
					pollStatsTask.execute(args);
					
					int totalVotes = poll.getTotalVotes();
					int voteLimit = poll.getPollVoteLimit();
					
					// Fires once the vote count reaches the poll's limit; for example a limit of
					// 10 with 10 total votes starts PollClosedNotifyTask with the poll key as a
					// string.
					if (totalVotes >= voteLimit) {
						pollUpdateTask = new PollClosedNotifyTask();
						String[] pas = new String[1];
						pas[0] = poll.getKey().toString();
						pollUpdateTask.execute(pas);
					}
					
					// Gets the poll key, question, the submission's anonymity flag and the poll's
					// registration id, in that order.
					submissionTask = new VoteNotifyTask(this.getActivity());
					Object[] subSupporter = new Object[4];
					subSupporter[0] = pollKey;
					subSupporter[1] = poll.getQuestion();
					subSupporter[2] = submission.getIsAnon();
					subSupporter[3] = poll.getRegistrationId();
					submissionTask.execute(subSupporter);
				}
			} else {
				// Error
				this.getActivity().setResult(999002);
			}
        	// Reached after both the success and the error branch, so the answer screen closes
        	// whether or not the vote was stored.
        	this.getActivity().finish();
		} catch (Exception e) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "AnswerBinaryPollFragment::onVoteSubmitted");
			e.printStackTrace();
		} finally {
			// Runs even when an exception is caught, so the button and the flag are restored and
			// another submit is possible.
			submitButton.setEnabled(true);
			submitting = false;
		}
	}

	/**
	 * Only DialogPresenter events are handled. The value 3 submits the vote, and any other value
	 * leaves it unsent.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof DialogPresenter) {
			// Values other than 3 leave the vote unsent and leave submitting false, so the user
			// can click submit again.
			if ((Integer)data == 3) {
				Log.d("AnswerBinaryPollFragment", "Confirm submit");
				submitVote();
			}
		}
	}
}
