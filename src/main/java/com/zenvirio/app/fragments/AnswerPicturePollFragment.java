/*
 * Shows one picture poll with three image options and lets the current user pick one and submit a
 * vote, optionally anonymously. It also lets the user follow or unfollow the poster, open the
 * poll's link, zoom an option or open the poster's profile. onCreateView reads the poll from
 * AnswerActivity and routes every clickable view to onClick; onResume starts three image downloads
 * that report back through onPictureLoaded, and onStop cancels any still running. A submit runs
 * SubmitVoteTask, and onVoteSubmitted updates the cached user state, sets the activity result and
 * finishes the activity, while the voting and loading flags block a second submit until then.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.app.PictureDownloadWatcher;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.controls.RoundedOptionImageView;
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.listeners.RefreshListener;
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

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Background tasks and the confirm dialog report back by calling the listener and observer methods
 * this class implements, so each callback must cope with the fragment's views and activity at
 * whatever state they are in when the task ends.
 */
public class AnswerPicturePollFragment extends Fragment implements View.OnClickListener, RelationshipCallback, RefreshListener, RelationshipListener, PictureListener, ActionListener, Observer
{
	/**
	 * Besides tagging log lines, this value prefixes the "current_action" string sent with every
	 * caught exception, followed by the method name.
	 */
	public static String LOG_TAG = "ViewPicturePollFragment";
	private View rootView = null;
	private Poll poll = null;
	private VotrCacheHelper relationshipStore = null;
	private RoundedOptionImageView option1Image;
	private ImageView zoomView = null;
	private ImageButton closeZoomButton = null;
	private RoundedImageView profileImage = null;
	private TextView posterText = null;
	private TextView headerText = null;
	private View separatorView = null;
	private LinearLayout linkLayout = null;
	private TextView linkDesc = null;
	private ImageButton linkButton = null;
	private ImageButton submitButton = null;
	private RoundedOptionImageView option2Image = null;
	private RoundedOptionImageView option3Image = null;
	private ImageButton zoomOption1Button = null;
	private ImageButton zoomOption2Button = null;
	private ImageButton zoomOption3Button = null;
	private Bitmap bitmap1 = null;
	private Bitmap bitmap2 = null;
	private Bitmap bitmap3 = null;
	private ProgressBar progress1 = null;
	private ProgressBar progress2 = null;
	private ProgressBar progress3 = null;
	private ImageButton anonymousButton = null;
	/**
	 * Toggled by the anonymous button and passed as the third vote parameter; when true, a submit
	 * goes through the confirm dialog instead of straight to submitVote.
	 */
	private boolean anonymous = false;
	private RelationshipImageButton followButton = null;
	/**
	 * Stays -1 until an option is tapped, then holds 111, 222 or 333 for options one to three;
	 * this code is sent as the first vote parameter.
	 */
	int selectedOption = -1;
	Animation showAnimation = null;
	Animation hideAnimation = null;
	TypefaceProvider fontHelper = null;
	/**
	 * Set in onCreateView by comparing the current user's email with the poll owner's, and used
	 * only to choose the poster line's wording.
	 */
	Boolean isOwnPoll = false;
	/**
	 * True from submitVote until the finally block of onVoteSubmitted; a submit tap while it is
	 * true only shows an error toast.
	 */
	private Boolean voting = false;

	private DownloadImageTask download1Task = null;
	private DownloadImageTask download2Task = null;
	private DownloadImageTask download3Task = null;
	/**
	 * Each flag is true while its download runs and is cleared by onPictureLoaded on a non-null
	 * image or by onStop on cancel. onResume starts a download only when its flag is false, and a
	 * null image leaves the flag set.
	 */
	private Boolean loading1 = false;
	private Boolean loading2 = false;
	private Boolean loading3 = false;
	private SubmitVoteTask submitVoteTask = null;
	private UpdateProfileTask viewRecordTask = null;
	private VoteNotifyTask postVoteTask = null;
	private PollClosedNotifyTask pollCloseTask = null;
	private DialogPresenter confirmDialog = null;
	private PictureDownloadWatcher progressWatcher;

	/**
	 * startTime is taken when the first download starts in onResume, and refreshValues measures
	 * from it.
	 */
	Long startTime;
	Long endTime;


	/**
	 * The provider is created once and reused. Only posterText is checked because onCreateView
	 * binds posterText, headerText and linkDesc before it calls this method.
	 */
	private void applyFonts()
	{
		if (fontHelper == null)
		{
			fontHelper = new TypefaceProvider(getActivity());
		}
		Typeface regularFont = fontHelper.getRegularTypeface();
		Typeface boldFont = fontHelper.getBoldTypeface();
		if (posterText != null)
		{
			posterText.setTypeface(regularFont);
			headerText.setTypeface(boldFont);
			linkDesc.setTypeface(boldFont);
		}
	}

	/**
	 * The link row and its separator are shown only when links are enabled and the poll has a
	 * non-blank URL, and hidden in every other case. The follow button is hidden here in all
	 * cases; only the follow callbacks make it visible again. Errors are reported under
	 * "::setValues".
	 */
	private void updateLinkVisibility()
	{
		try
		{
			Boolean show = false;
			if (AppConstants.linksEnabled)
			{
				if (poll.getLinkUrl() != null && !CommonUtils.isBlank(poll.getLinkUrl()))
				{
					show = true;
					separatorView.setVisibility(View.VISIBLE);
					linkLayout.setVisibility(View.VISIBLE);					
				}
			}
			if (!show)
			{
				separatorView.setVisibility(View.GONE);
				linkLayout.setVisibility(View.GONE);
			}
			followButton.setVisibility(View.INVISIBLE);			
		}
		catch (Exception ex)
		{
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", LOG_TAG + "::setValues");
			ex.printStackTrace();
		}
	}


	/**
	 * voting is set and the button disabled before the task starts, so a second tap cannot start
	 * another vote. The parameters are option code, poll key and anonymous flag in that order, and
	 * the result arrives in onVoteSubmitted through the listener.
	 */
	private void submitVote()
	{
		voting = true;
		submitButton.setEnabled(false);
		submitVoteTask = new SubmitVoteTask(getActivity());
		submitVoteTask.listener = this;
		Object[] params = new Object[] {this.selectedOption, poll.getKey(), anonymous};
		submitVoteTask.execute(params);
	}

	@Override
	public void refreshValues()
	{
		// The nanosecond difference is divided by one million to give milliseconds; for example
		// 250,000,000 ns logs as 250.0.
		endTime   =  System.nanoTime();
		long totalTime = endTime - startTime;
		double ms =(double)totalTime/1000000;
		Log.d(LOG_TAG, "Timespan: " + ms);
	}

	/**
	 * A null relationship means the follow failed and only a toast is shown. Otherwise both follow
	 * counters are updated, the button switches to its remove state, and the relationship is
	 * cached so a later unfollow tap can find its key.
	 */
	@Override
	public void onFollowRelationshipSet(Relationship relationship)
	{
		try
		{
			if (relationship == null)
			{
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_set_relationships), Toast.LENGTH_SHORT).show();
			}
			else
			{
				String currentUser = CurrentUser.getInstance().getEmail();
				UserProfileManager myManager = new UserProfileManager(currentUser);
				myManager.incrementTotalFollowing();

				String target = relationship.getFollowedEmail();
				UserProfileManager theirManager = new UserProfileManager(target);
				theirManager.updateOtherUserTotalFollowers(true);

				if (getActivity() != null)
				{
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
					followButton.setIsFollowing(true);					
				}

				// The cache helper is created on first use, falling back to the application
				// context when the fragment has no activity.
				if (relationshipStore == null)
				{
					if (getActivity() != null)
					{
						relationshipStore = new VotrCacheHelper(getActivity());	
					}
					else
					{
						relationshipStore = new VotrCacheHelper(VotrApplication.getContext());	
					}
				}
				relationshipStore.insertRelationship(relationship);

				Toast.makeText(getActivity(), getActivity().getText(R.string.now_following_user) + " " + relationship.getFollowedName(), Toast.LENGTH_SHORT).show();
			}			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", LOG_TAG + "::onFollowRelationshipSet");
		}
	}

	/**
	 * Only a status comes back, so the poster's email is taken from the poll. A null status means
	 * the unfollow failed; otherwise the counters are decremented, the button returns to its add
	 * state and the cached pair is deleted.
	 */
	@Override
	public void onFollowRelationshipUnset(Long status)
	{
		try
		{
			if (status == null)
			{
				Toast.makeText(getActivity(), getActivity().getText(R.string.error_could_not_unfollow), Toast.LENGTH_LONG).show();
			}
			else if (poll != null)
			{
				String currentUser = CurrentUser.getInstance().getEmail();
				UserProfileManager myManager = new UserProfileManager(currentUser);
				myManager.decrementTotalFollowing();

				String target = poll.getUserEmail();
				UserProfileManager theirManager = new UserProfileManager(target);
				theirManager.updateOtherUserTotalFollowers(false);

				if (getActivity() != null)
				{
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
					followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
					followButton.setIsFollowing(false);
				}

				if (relationshipStore == null)
				{
					if (getActivity() != null)
					{
						relationshipStore = new VotrCacheHelper(getActivity());	
					}
					else
					{
						relationshipStore = new VotrCacheHelper(VotrApplication.getContext());	
					}			
				}

				// Deleting the cached pair keeps the lookup in the follow branch of onClick from
				// finding this relationship again.
				relationshipStore.deleteRelationship(CurrentUser.getInstance().getEmail(), poll.getUserEmail());

				Toast.makeText(getActivity(), getActivity().getText(R.string.now_unfollowing_user) + " " + poll.getUserNickname(), Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", LOG_TAG + "::onFollowRelationshipUnset");
		}
	}

	/**
	 * Routes each picture by the id given to its DownloadImageTask in onResume. The bitmap is kept
	 * for the zoom view, the option and its zoom button fade from the alpha 0 set in onCreateView
	 * to 1 over 300 ms, and the loading flag is cleared. An unknown id is ignored and a null image
	 * is only logged.
	 */
	@Override
	public void onPictureLoaded(String uniqueId, Bitmap image)
	{
		if (image != null)
		{
			Log.d(LOG_TAG, "Success::" + uniqueId + " downloaded...");
			progressWatcher.stop();

			if (uniqueId.equals("IamPictureOne"))
			{
				bitmap1 = image;
				option1Image.setImageBitmap(image);
				option1Image.animate().alpha(1.0f).setDuration(300);
				zoomOption1Button.animate().alpha(1.0f).setDuration(300);
				progress1.setVisibility(View.INVISIBLE);		
				loading1 = false;
			}
			else if (uniqueId.equals("IamPictureTwo"))
			{
				bitmap2 = image;
				option2Image.setImageBitmap(image);
				option2Image.animate().alpha(1.0f).setDuration(300);
				zoomOption2Button.animate().alpha(1.0f).setDuration(300);
				progress2.setVisibility(View.INVISIBLE);
				loading2 = false;
			}
			else if (uniqueId.equals("IamPictureThree"))
			{
				bitmap3 = image;
				option3Image.setImageBitmap(image);
				option3Image.animate().alpha(1.0f).setDuration(300);
				zoomOption3Button.animate().alpha(1.0f).setDuration(300);
				progress3.setVisibility(View.INVISIBLE);		
				loading3 = false;
			}
		}
		else
		{
			Log.d(LOG_TAG, uniqueId + ":: null image returned");
		}
	}
	
	/**
	 * results is expected to hold the updated Poll at index 0 and the Submission at index 1. A
	 * null array does nothing besides the finally block. The activity finishes either way, with
	 * RESULT_OK and both keys only when both cache updates succeed, and with 999002 otherwise.
	 */
	@Override
	public void onVoteSubmitted(Object[] results)
	{
		try
		{
			if (results != null)
			{
				Poll resultPoll = (Poll)results[0];
				Submission resultSubmission = (Submission)results[1];
				boolean ok = CurrentUser.getInstance().updateSinglePoll(resultPoll);
				boolean ok2 = CurrentUser.getInstance().addSingleUserVote(resultSubmission);
				if (ok && ok2)
				{
					Intent returnIntent = new Intent();
					Long pollId = resultPoll.getKey();
					Long shapeId = resultSubmission.getKey();
					returnIntent.putExtra("PollKey", pollId);
					returnIntent.putExtra("SubmissionKey", shapeId);
					getActivity().setResult(Activity.RESULT_OK, returnIntent);
					// Starts a profile update with 555 and the voter's email as parameters.
					viewRecordTask = new UpdateProfileTask();
					Object[] voteParams = new Object[] {555, resultSubmission.getUserEmail()};
					viewRecordTask.execute(voteParams);
					// close the poll once it has reached its vote limit
					if (resultPoll.getTotalVotes().intValue() >= resultPoll.getPollVoteLimit().intValue())
					{
						pollCloseTask = new PollClosedNotifyTask();
						String[] pollCloseParams = new String[] {resultPoll.getKey().toString()}; 
						pollCloseTask.execute(pollCloseParams);
					}
					// Notifies about the vote with the poll key, question, anonymous flag and the
					// poll's registration id.
					postVoteTask = new VoteNotifyTask(getActivity());
					Object[] taskParams = new Object[] {pollId, resultPoll.getQuestion(), resultSubmission.getIsAnon(), resultPoll.getRegistrationId()};
					postVoteTask.execute(taskParams);
				}
				else
				{
					getActivity().setResult(999002);
				}
				getActivity().finish();
			}
		}
		catch (Exception ex)
		{
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", LOG_TAG + "::onVoteSubmitted");
			ex.printStackTrace();
		}
		finally
		{
			// Runs even when an exception was thrown, so a failed vote can be submitted again.
			voting = false;
			submitButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every view wired in onCreateView comes here and is told apart by its id.
		switch (v.getId())
		{
			case R.id.answer_picture_poll_link_button:
			try
			{
				Intent displayWebIntent = new Intent(getActivity(), WebDisplayActivity.class);
				displayWebIntent.putExtra("UrlToViewKey", poll.getLinkUrl());
				startActivity(displayWebIntent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(ex);
				com.crashlytics.android.Crashlytics.setString("current_action", LOG_TAG + "::onClick:: Link Button");
			}
			break;

			case R.id.view_picture_poll_close_zoom_view:
			// Closing acts only when the zoom view is showing, and brings back the anonymous
			// button that opening a zoom hides.
			if (zoomView.getVisibility() == View.VISIBLE)
			{
				zoomView.setVisibility(View.INVISIBLE);
				closeZoomButton.setVisibility(View.INVISIBLE);
				anonymousButton.setVisibility(View.VISIBLE);
			}
			break;

			case R.id.zoom_option_1:
			// Opening acts only when no zoom is showing. If this picture has not arrived yet,
			// bitmap1 is still null and the zoom view shows no image.
			if (zoomView.getVisibility() == View.INVISIBLE)
			{
				anonymousButton.setVisibility(View.INVISIBLE);
				zoomView.setVisibility(View.VISIBLE);
				zoomView.setImageBitmap(this.bitmap1);
				closeZoomButton.setVisibility(View.VISIBLE);
			}
			break;

			case R.id.zoom_option_2:
			if (zoomView.getVisibility() == View.INVISIBLE)
			{
				anonymousButton.setVisibility(View.INVISIBLE);
				zoomView.setVisibility(View.VISIBLE);
				zoomView.setImageBitmap(this.bitmap2);
				closeZoomButton.setVisibility(View.VISIBLE);
			}
			break;

			case R.id.zoom_option_3:
			if (zoomView.getVisibility() == View.INVISIBLE)
			{
				zoomView.setVisibility(View.VISIBLE);
				zoomView.setImageBitmap(this.bitmap3);
				closeZoomButton.setVisibility(View.VISIBLE);
			}
			break;

			case R.id.pic_option_1_answer:
			// The chosen option gets the grey background and the other two are cleared, so only
			// one option is highlighted at a time; tapping also enables submit.
			option1Image.setBackgroundColor(getActivity().getResources().getColor(R.color.green_theme_votr_grey));
			option2Image.setBackgroundColor(Color.TRANSPARENT);
			option3Image.setBackgroundColor(Color.TRANSPARENT);
			selectedOption = 111;
			submitButton.setEnabled(true);
			break;

			case R.id.pic_option_2_answer:
			option1Image.setBackgroundColor(Color.TRANSPARENT);
			option2Image.setBackgroundColor(getActivity().getResources().getColor(R.color.green_theme_votr_grey));
			option3Image.setBackgroundColor(Color.TRANSPARENT);
			selectedOption = 222;
			submitButton.setEnabled(true);
			break;
				
			case R.id.pic_option_3_answer:
			option1Image.setBackgroundColor(Color.TRANSPARENT);
			option2Image.setBackgroundColor(Color.TRANSPARENT);
			option3Image.setBackgroundColor(getActivity().getResources().getColor(R.color.green_theme_votr_grey));
			selectedOption = 333;
			submitButton.setEnabled(true);
			break;
				
			case R.id.answer_picture_poll_follow:
			try
			{
				// The button's follow state picks the branch. To follow, a relationship is built
				// with the current user as follower, the poster as followed and the current time
				// in milliseconds; the task starts only if it passes validation and reports to
				// onFollowRelationshipSet.
				if (poll != null)
				{
					Relationship relationship;
					if (!followButton.getIsFollow())
					{
						relationship = new Relationship();
						relationship.setFollowerEmail(CurrentUser.getInstance().getEmail());
						relationship.setFollowerName(CurrentUser.getInstance().getDisplayName());
						relationship.setFollowedEmail(poll.getUserEmail());
						relationship.setFollowedName(poll.getUserNickname());
						Long now = System.currentTimeMillis();
						relationship.setTimestamp(now);

						if (CommonUtils.isRelationshipValid(relationship))
						{
							Log.d(LOG_TAG, "Setting relationship");
							SetFollowRelationshipTask task = new SetFollowRelationshipTask(getActivity(), followButton);
							task.listener = this;
							task.execute(relationship);
						}
					}
					else
					{
						// To unfollow, the cached list of followed users is searched for the
						// poster's email and that entry's key is sent to UnfollowTask; if no entry
						// matches, no task starts.
						if (relationshipStore == null)
						{
							relationshipStore = new VotrCacheHelper(getActivity());	
						}
						List<Relationship> relationships = relationshipStore.getCachedWhoIFollow();
						UnfollowTask task;
						for (Relationship current : relationships)
						{
							if (current.getFollowedEmail().equals(poll.getUserEmail()))
							{
								task = new UnfollowTask(getActivity(), followButton);
								task.listener = this;
								task.execute(current.getKey());					
								break;
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				com.crashlytics.android.Crashlytics.logException(ex);
				com.crashlytics.android.Crashlytics.setString("current_action", LOG_TAG + "::onClick:: Follow");
			}
			break;

			case R.id.answer_picture_poll_make_anonymous_button:
			// Each tap flips the flag; the background turns orange when anonymous and green when
			// not, and a toast states the new mode.
			if (anonymous == true)
			{
				anonymous = false;
				anonymousButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
				Toast.makeText(getActivity(), getActivity().getString(R.string.you_are_not_anonymous), Toast.LENGTH_SHORT).show();
			}
			else
			{
				anonymous = true;
				anonymousButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
				Toast.makeText(getActivity(), getActivity().getString(R.string.you_are_anonymous), Toast.LENGTH_SHORT).show();
			}
			break;

			case R.id.answer_picture_poll_submit_vote:
			// A vote is refused while one is already running or any of the three pictures is still
			// loading.
			if (voting == true || loading1 == true || loading2 == true || loading3 == true)
			{
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_vote_downloading), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// For an anonymous vote the task is started only when the confirm dialog reports
				// back through update(), so voting is set and submit disabled only then, in
				// submitVote. The dialog is created once and keeps this fragment as observer.
				if (anonymous)
				{
					if (confirmDialog == null)
					{
						confirmDialog = new DialogPresenter(getActivity());
						confirmDialog.addObserver(this);
					}
					confirmDialog.showAnonymousVoteWarning();
				}
				else
				{
					submitVote();
				}					
			}
			break;

			case R.id.answer_picture_profile_image:
		    // The request code 1008 is passed through the activity, so the result goes to the
		    // activity rather than to this fragment.
		    Intent viewProfileIntent = new Intent(getActivity(), CombinedProfileViewActivity.class);
		    viewProfileIntent.putExtra("UserEmail", poll.getUserEmail());
		    getActivity().startActivityForResult(viewProfileIntent, 1008);
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated before the poll check; with no current poll the fragment returns
		// no view, and onResume then returns early because poll is still null.
		rootView = inflater.inflate(R.layout.fragment_answer_picture_poll, container, false);
		poll = AnswerActivity.getCurrentPoll();
		if (poll == null)
		{
			return null;
		}

		zoomView = (ImageView)rootView.findViewById(R.id.view_picture_poll_zoom_view);
		zoomView.setVisibility(View.INVISIBLE);

		closeZoomButton = (ImageButton) rootView.findViewById(R.id.view_picture_poll_close_zoom_view);
		closeZoomButton.setOnClickListener(this);
		closeZoomButton.setVisibility(View.INVISIBLE);

		showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_view_show_animation);
		hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_view_hide_animation);

		profileImage = (RoundedImageView)rootView.findViewById(R.id.answer_picture_profile_image);
		profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
		profileImage.setOnClickListener(this);

		posterText = (TextView)rootView.findViewById(R.id.answer_picture_poster_text);
		if (CurrentUser.getInstance().getEmail().equals(poll.getUserEmail()))
		{
			isOwnPoll = true;
		}
		else
		{
			isOwnPoll = false;
		}
		String friendlyString = "";
		if (isOwnPoll)
		{
			friendlyString = getActivity().getString(R.string.you_posted_substring);
		}
		else
		{
			try
			{
				// The first name is used unless it is null, empty or the text "null"; for example
				// a first name of "null" falls back to the nickname. Any exception also falls back
				// to the nickname.
				if (poll.getUserFirstName() != null && !poll.getUserFirstName().equals("") && !poll.getUserFirstName().equals("null"))
				{
					friendlyString = poll.getUserFirstName() + " " + getActivity().getString(R.string.other_posted_substring);
				}
				else
				{
					friendlyString = poll.getUserNickname() + " " + getActivity().getString(R.string.other_posted_substring);
				}
			}
			catch (Exception ex)
			{
				friendlyString = poll.getUserNickname() + " " + getActivity().getString(R.string.other_posted_substring);
			}
		}
		posterText.setText(friendlyString);

		headerText = (TextView)rootView.findViewById(R.id.answer_picture_header_text);
		headerText.setText(poll.getQuestion());

		separatorView = (View)rootView.findViewById(R.id.answer_picture_poll_separator_from_header_content);
		linkLayout = (LinearLayout)rootView.findViewById(R.id.answer_picture_poll_link_layout);
		linkDesc = (TextView)rootView.findViewById(R.id.answer_picture_poll_link_desc);
		linkButton = (ImageButton)rootView.findViewById(R.id.answer_picture_poll_link_button);
		linkButton.setOnClickListener(this);

		// Options and zoom buttons start fully transparent and become visible only when
		// onPictureLoaded fades them in.
		option1Image = (RoundedOptionImageView) rootView.findViewById(R.id.pic_option_1_answer);
		option1Image.setOnClickListener(this);
		option1Image.setAlpha(0f);

		option2Image = (RoundedOptionImageView) rootView.findViewById(R.id.pic_option_2_answer);
		option2Image.setOnClickListener(this);
		option2Image.setAlpha(0f);

		option3Image = (RoundedOptionImageView) rootView.findViewById(R.id.pic_option_3_answer);
		option3Image.setOnClickListener(this);
		option3Image.setAlpha(0f);

		zoomOption1Button = (ImageButton)rootView.findViewById(R.id.zoom_option_1);
		zoomOption1Button.setOnClickListener(this);
		zoomOption1Button.setAlpha(0f);

		zoomOption2Button = (ImageButton)rootView.findViewById(R.id.zoom_option_2);
		zoomOption2Button.setOnClickListener(this);
		zoomOption2Button.setAlpha(0f);

		zoomOption3Button = (ImageButton)rootView.findViewById(R.id.zoom_option_3);
		zoomOption3Button.setOnClickListener(this);
		zoomOption3Button.setAlpha(0f);

		submitButton = (ImageButton)rootView.findViewById(R.id.answer_picture_poll_submit_vote);
		submitButton.setOnClickListener(this);
		// Submit stays disabled until an option is tapped.
		submitButton.setEnabled(false);

		progress1 = (ProgressBar)rootView.findViewById(R.id.progress_option_1);
		progress1.setVisibility(View.INVISIBLE);

		progress2 = (ProgressBar)rootView.findViewById(R.id.progress_option_2);
		progress2.setVisibility(View.INVISIBLE);

		progress3 = (ProgressBar)rootView.findViewById(R.id.progress_option_3);
		progress3.setVisibility(View.INVISIBLE);

		anonymousButton = (ImageButton)rootView.findViewById(R.id.answer_picture_poll_make_anonymous_button);
		anonymousButton.setOnClickListener(this);

		followButton = (RelationshipImageButton)rootView.findViewById(R.id.answer_picture_poll_follow);
		followButton.setOnClickListener(this);

		// Both calls touch fields bound above, so they must come after all lookups.
		applyFonts();
		updateLinkVisibility();
		return rootView;
	}

	/**
	 * Starts each download whose flag is false, tagging it with the id that onPictureLoaded
	 * matches. Since a finished or cancelled download also leaves its flag false, each onResume
	 * after onStop downloads all three pictures again.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (poll == null)
		{
			return;
		}

		if (!this.loading1)
		{
			download1Task = new DownloadImageTask(getActivity(), "IamPictureOne", poll.getPicOptionOneUUID());	
			download1Task.callback = this;
			download1Task.execute((Void)null);
			progress1.setVisibility(View.VISIBLE);
			// The progress bar spins with no background until the matching picture arrives.
			progress1.setBackground(null);
			progress1.setIndeterminate(true);
			loading1 = true;
			startTime   = System.nanoTime();
		}

		if (!this.loading2)
		{
			download2Task = new DownloadImageTask(getActivity(), "IamPictureTwo", poll.getPictOptionTwoUUID());	
			download2Task.callback = this;
			download2Task.execute((Void)null);
			progress2.setVisibility(View.VISIBLE);
			progress2.setBackground(null);
			progress2.setIndeterminate(true);
			loading2 = true;
		}

		if (!this.loading3)
		{
			download3Task = new DownloadImageTask(getActivity(), "IamPictureThree", poll.getPicOptionThreeUUID());
			download3Task.callback = this;
			download3Task.execute((Void)null);
			progress3.setVisibility(View.VISIBLE);
			progress3.setBackground(null);
			progress3.setIndeterminate(true);

			// The watcher is created only together with the third download; onPictureLoaded
			// stops it on the first picture that arrives.
			progressWatcher = new PictureDownloadWatcher();
			progressWatcher.listener = this;

			loading3 = true;
		}
	}

	/**
	 * Cancels each download still running and clears its flag, so the next onResume starts it
	 * again. Errors are reported under "::onStop".
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		try
		{
			if (loading1)
			{
				download1Task.cancel(true);
				loading1 = false;
			}
			if (loading2)
			{
				download2Task.cancel(true);
				loading2 = false;
			}
			if (loading3)
			{
				download3Task.cancel(true);
				loading3 = false;
			}
		}
		catch (Exception ex)
		{
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", LOG_TAG + "::onStop");
			ex.printStackTrace();
		}
	}

	/**
	 * Only a DialogPresenter notice carrying 3 submits the vote. The data must be an Integer, or the
	 * cast throws.
	 */
	@Override
	public void update(Observable observable, Object data)
	{
		if (observable instanceof DialogPresenter && ((Integer)data).intValue() == 3)
		{
			Log.d(LOG_TAG, "Confirm submit");
			submitVote();
		}
	}
}
