/*
 * Shows a rating poll taken from AnswerActivity and lets the user pick 0 to 5 stars, vote
 * anonymously, follow or unfollow the poll's author, zoom the subject picture, open the poll's
 * link and submit a vote. onCreateView binds the views and reads the poll. onResume starts the
 * picture download and refills the views. A submit click either calls submitVote directly or first
 * shows a DialogPresenter warning, whose confirmation comes back through update. SubmitVoteTask
 * reports to onVoteSubmitted, which updates CurrentUser, sets the activity result, starts the
 * follow-up tasks and finishes the activity. The submitting and pictureLoading flags are shared
 * across these callbacks and keep a vote or a download from being started twice.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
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
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.controls.RoundedOptionImageView;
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

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The fragment itself is the listener for clicks, rating changes, the relationship and vote tasks,
 * the picture download and the confirmation dialog, so every asynchronous result comes back to
 * this one instance and its fields.
 */
public class AnswerRatingPollFragment extends Fragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, RelationshipCallback,
        RelationshipListener, PictureListener, ActionListener, Observer {

    /**
     * Set once in onCreateView from AnswerActivity; the click listeners are attached only after
     * this has been found non-null.
     */
    private Poll poll = null;
    /**
     * Created lazily by whichever follow, unfollow or click path needs it first, then reused.
     */
    private VotrCacheHelper relationshipStore = null;

    private View rootView = null;
    private RoundedImageView profileImageView = null;
    private TextView posterText = null;
    private TextView headerText = null;
    private View separatorView = null;
    private LinearLayout linkLayout = null;
    private TextView linkDescText = null;
    private ImageButton linkButton = null;
    private ImageButton submitButton = null;

    private ImageView zoomView = null;
    private ImageButton closeZoomButton = null;
    private RelativeLayout subjectPictureLayout = null;
    private RoundedOptionImageView subjectPictureView = null;
    private ProgressBar subjectProgressBar = null;

    private RatingBar ratingBar = null;
    private TextView ratingText = null;
    private ImageButton anonymousButton = null;
    /**
     * Toggled by the anonymous button and passed to SubmitVoteTask; when true, a submit click
     * shows the warning dialog instead of voting at once.
     */
    private boolean isAnonymous = false;

    private RelationshipImageButton followButton = null;

    TypefaceProvider typefaceLoader = null;
    DialogPresenter submitConfirmDialog = null;

    /**
     * Whole-star rating from onRatingChanged; it stays -1 until that listener fires, and
     * submitVote maps -1 to its default code.
     */
    Integer rating = -1;
    /**
     * Recomputed from the current user's email in onCreateView and in populateViews.
     */
    Boolean isOwnPoll = false;
    /**
     * True when the poll has a non-empty focus picture UUID; onResume uses it to decide whether to
     * download the subject picture.
     */
    Boolean hasLink = false;

    /**
     * Last bitmap delivered by the download; it is null until then or after a failed download, and
     * the zoom view is given whatever value it holds.
     */
    private Bitmap subjectPicture;
    private DownloadImageTask pictureTask = null;
    /**
     * True from the moment onResume starts pictureTask until onPictureLoaded or onStop clears it,
     * so it being true means pictureTask is non-null.
     */
    private boolean pictureLoading = false;

    /**
     * Set by submitVote and cleared in onVoteSubmitted's finally block, so a second tap cannot
     * start another vote task while one is running.
     */
    private Boolean submitting = false;

    // Asynchronous tasks
    private SubmitVoteTask voteTask = null;
    /**
     * These follow-up tasks are created and started only in onVoteSubmitted, after a vote has been
     * stored.
     */
    private UpdateProfileTask pollTask = null;
    private VoteNotifyTask submissionTask = null;
    private PollClosedNotifyTask resultTask = null;

    // Private methods ============================================================
    /**
     * Applies the correct typeface to the all text elements of the fragment.
     */
    private void applyTypefaces() {
        // Exceptions from loading the fonts are printed and swallowed, so the text keeps its
        // default typeface.
        try {
            // The provider is built once and reused on later resumes.
            if (typefaceLoader == null) {
                typefaceLoader = new TypefaceProvider(getActivity());
            }
            Typeface font = typefaceLoader.getTextTypeface();
            Typeface clickfont = typefaceLoader.getClickableTypeface();

            // posterText is bound in onCreateView before the other three text views, so a null
            // here means onCreateView returned early and none of them exist.
            if (posterText != null) {
                posterText.setTypeface(clickfont);
                headerText.setTypeface(font);
                linkDescText.setTypeface(font);
                ratingText.setTypeface(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every onResume, so returning to the fragment resets the stars to 3, hides the follow
     * button again and rebuilds the poster label.
     */
    private void populateViews() {
        String label;

        headerText.setText(poll.getQuestion());
        profileImageView.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
        // If the current user's email matches the poll author's email, the label becomes the "you
        // posted" text.
        if(CurrentUser.getInstance().getEmail().equals(poll.getUserEmail())) isOwnPoll = true;
        else isOwnPoll = false;

        if (isOwnPoll) {
            label = getActivity().getString(R.string.you_posted_substring);
        } else {
            try {
                // A first name that is null, empty or the literal text "null" counts as missing;
                // for example, a first name of "null" with nickname "nick" gives "nick " followed
                // by poster_question_substring.
                if ((poll.getUserFirstName() == null) || (poll.getUserFirstName().equals("")) || (poll.getUserFirstName().equals("null"))) {
                    label = poll.getUserNickname() + " " + getActivity().getString(R.string.poster_question_substring);
                } else {
                    label = poll.getUserFirstName() + " " + getActivity().getString(R.string.other_posted_substring);
                }
            } catch (Exception e) {
                // Any exception while reading the first name falls back to the nickname label.
                label = poll.getUserNickname() + " " + getActivity().getString(R.string.other_posted_substring);
            }
        }

        posterText.setText(label);
        followButton.setVisibility(View.INVISIBLE);

        // The stars and their caption are reset together so that the text matches the bar; if the
        // listener fires for this change, rating becomes 3.
        ratingBar.setRating(3);
        ratingText.setText(getActivity().getString(R.string.rating_three));

        // The separator and the link row are shown or hidden together, and only when links are
        // enabled and the URL is not blank.
        if (AppConstants.linksEnabled && (poll.getLinkUrl() != null) && !CommonUtils.isBlank(poll.getLinkUrl())) {
            separatorView.setVisibility(View.VISIBLE);
            linkLayout.setVisibility(View.VISIBLE);
        } else {
            separatorView.setVisibility(View.GONE);
            linkLayout.setVisibility(View.GONE);
        }
    }

    private void submitVote() {
        // The submit button stays disabled until onVoteSubmitted's finally block turns it back on.
        if (!submitting){
            submitting = true;
            submitButton.setEnabled(false);

            voteTask = new SubmitVoteTask(getActivity());
            // With the fragment as listener, the task's result arrives in onVoteSubmitted.
            voteTask.listener = this;

            // Each rating from 0 to 5 is sent as its own code, for example 4 becomes 1444. Any
            // other value, including the initial -1, keeps 1333, the same code as 3 stars.
            Integer choice = 1333;
            switch (rating) {
                case 0:
                    choice = 1000;
                    break;
                case 1:
                    choice = 1111;
                    break;
                case 2:
                    choice = 1222;
                    break;
                case 3:
                    choice = 1333;
                    break;
                case 4:
                    choice = 1444;
                    break;
                case 5:
                    choice = 1555;
                    break;
            }
            // The task receives the rating code, the poll key and the anonymity flag, in that
            // order.
            voteTask.execute(choice, poll.getKey(), isAnonymous);
        }
    }

    // Relationship listener methods ================================================================================
    @Override
    public void onFollowRelationshipSet(Relationship _relationship) {
        try{
            // A null relationship means the follow task failed; only a toast is shown and no
            // counters or cache entries change.
            if (_relationship == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_set_relationships), Toast.LENGTH_SHORT)
                        .show();

            } else {
                // Both sides are updated: the current user's following count goes up, and so does
                // the followed user's follower count.
                UserProfileManager currentUserManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
                currentUserManager.incrementTotalFollowing();

                UserProfileManager relationUserManager = new UserProfileManager(_relationship.getFollowedEmail());
                relationUserManager.updateOtherUserTotalFollowers(true);

                // Visual feedback
                if (getActivity() != null) {
                    // The button switches to the remove icon on a green background and records
                    // that the user now follows, so the next click takes the unfollow path.
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_remove));
                    followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                    followButton.setIsFollowing(true);
                }

                // Cache the relationship we created
                if (relationshipStore == null) {
                    if (getActivity() != null) {
                        relationshipStore = new VotrCacheHelper(getActivity());
                    } else {
                        relationshipStore = new VotrCacheHelper(VotrApplication.getContext());
                    }
                }
                relationshipStore.insertRelationship(_relationship);

                Toast.makeText(getActivity(), getActivity().getText(R.string.now_following_user) + " " +
                        _relationship.getFollowedName(), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            // Failures are printed and sent to Crashlytics, tagged with this callback's name, and
            // are not rethrown.
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "AnswerRatingPollFragment::onFollowRelationshipSet");
        }
    }

    @Override
    public void onFollowRelationshipUnset(Long _id) {
        try{
            // A null id means the unfollow task failed; only a toast is shown.
            if (_id == null) {
                Toast.makeText(getActivity(), getActivity().getText(R.string.error_could_not_unfollow), Toast.LENGTH_LONG).show();

            } else {
                // The author is taken from the poll and not from the id, because the cache entry
                // is removed by the pair of follower and followed emails.
                if (poll != null) {
                    UserProfileManager currentUserManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
                    currentUserManager.decrementTotalFollowing();

                    UserProfileManager relationUserManager = new UserProfileManager(poll.getUserEmail());
                    relationUserManager.updateOtherUserTotalFollowers(false);

                    // Visual feedback
                    if (getActivity() != null) {
                        // The button goes back to the add icon on an orange background, so the
                        // next click follows again.
                        followButton.setVisibility(View.VISIBLE);
                        followButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_user_add));
                        followButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
                        followButton.setIsFollowing(false);
                    }

                    // Delete cached relationship entry
                    if (relationshipStore == null) {
                        if (getActivity() != null) {
                            relationshipStore = new VotrCacheHelper(getActivity());
                        } else {
                            relationshipStore = new VotrCacheHelper(VotrApplication.getContext());
                        }
                    }
                    String userEmail = CurrentUser.getInstance().getEmail();
                    String followedEmail = poll.getUserEmail();
                    // Removes the cached relationship between the current user and the poll
                    // author, matching the lookup the follow click uses.
                    relationshipStore.deleteRelationship(userEmail, followedEmail);

                    Toast.makeText(getActivity(), getActivity().getText(R.string.now_unfollowing_user) + " " +
                            poll.getUserNickname(), Toast.LENGTH_SHORT).show();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "AnswerRatingPollFragment::onFollowRelationshipUnset");
        }
    }

    // Picture listener methods ================================================================================
    @Override
    public void onPictureLoaded(String _name, Bitmap _picture) {
        // These names match the tag given to DownloadImageTask in onResume; any other name is
        // ignored.
        if ("IamSubjectPicture".equals(_name)) {
            subjectPicture = _picture;
            subjectPictureView.setImageBitmap(subjectPicture);
            // Fades in from the zero alpha set in onCreateView, over 300 ms.
            subjectPictureView.animate().alpha(1f).setDuration(300);
            subjectProgressBar.setVisibility(View.INVISIBLE);
            pictureLoading = false;
        } else if ("IamSubjectPictureDownloadFailed".equals(_name)) {
            subjectPicture = null;
            subjectPictureLayout.setVisibility(View.INVISIBLE);
            subjectProgressBar.setVisibility(View.INVISIBLE);
            pictureLoading = false;
        }
    }

    // Vote submission callback =================================================================
    @Override
    public void onVoteSubmitted(Object[] _model) {
        try {
            // A non-null model holds the updated Poll at index 0 and the new Submission at index
            // 1; a null model sets result code 999002.
            if (_model != null) {
                // This local poll is the one the task returned and hides the field for the rest of
                // the block.
                Poll poll = (Poll) _model[0];
                Submission submission = (Submission) _model[1];
                boolean userVoteResult = CurrentUser.getInstance().updateSinglePoll(poll);
                boolean submissionResult = CurrentUser.getInstance().addSingleUserVote(submission);

                // The result intent and the follow-up tasks run only when both CurrentUser updates
                // report success; otherwise the activity finishes without a result set here.
                if(userVoteResult && submissionResult){
                    Intent returnIntent = new Intent();

                    Long pollKey = poll.getKey();
                    Long submissionKey = submission.getKey();
                    // The calling activity reads the poll and submission keys from these extras.
                    returnIntent.putExtra("PollKey", pollKey);
                    returnIntent.putExtra("SubmissionKey", submissionKey);

                    getActivity().setResult(Activity.RESULT_OK, returnIntent);

                    pollTask = new UpdateProfileTask();
                    // The task gets 555 and the voter's email as its arguments.
                    Object[] userObject = {555, submission.getUserEmail()};
                    pollTask.execute(userObject);

                    // Poll reached its vote limit
                    Integer totalVote = poll.getTotalVotes();
                    // Unboxes the total vote count; for example, with a limit of 10, a total of 10
                    // or more starts PollClosedNotifyTask with the poll key as a string.
                    if(totalVote >= poll.getPollVoteLimit()){
                        resultTask = new PollClosedNotifyTask();
                        String[] pkey = {poll.getKey().toString()};
                        resultTask.execute(pkey);
                    }

                    submissionTask = new VoteNotifyTask(getActivity());
                    // Sends the poll key, the question, the submission's anonymity flag and the
                    // poll's registration id.
                    Object[] notifyParam = {pollKey, poll.getQuestion(), submission.getIsAnon(), poll.getRegistrationId()};
                    submissionTask.execute(notifyParam);
                }
            }else{
                getActivity().setResult(999002);
            }
            // The activity is finished whether the vote succeeded or failed.
            getActivity().finish();
        }catch(Exception e){
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "AnswerRatingPollFragment::onVoteSubmitted");
            e.printStackTrace();
        }finally{
            // Runs even after finish or an exception, so the submit guard is always released.
            submitButton.setEnabled(true);
            submitting = false;
        }
    }

    // Rating listener methods ================================================================
    @Override
    public void onRatingChanged(RatingBar ratingBar, float _rating, boolean auto) {
        // Math.round turns the float into whole stars, for example 2.5 becomes 3. The fromUser
        // flag is ignored, so programmatic changes also update rating.
        rating = Math.round(_rating);

        // There is no default case, so a value outside 0 to 5 leaves the caption unchanged.
        switch (rating) {
            case 0:
                ratingText.setText(getActivity().getString(R.string.rating_zero));
                break;
            case 1:
                ratingText.setText(getActivity().getString(R.string.rating_one));
                break;
            case 2:
                ratingText.setText(getActivity().getString(R.string.rating_two));
                break;
            case 3:
                ratingText.setText(getActivity().getString(R.string.rating_three));
                break;
            case 4:
                ratingText.setText(getActivity().getString(R.string.rating_four));
                break;
            case 5:
                ratingText.setText(getActivity().getString(R.string.rating_five));
                break;
        }
    }


    // Public methods ============================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating happens first, so if no poll is available the fragment returns no view and no
        // field other than rootView and poll is set.
        rootView = inflater.inflate(R.layout.fragment_answer_rating_poll, container, false);

        poll = AnswerActivity.getCurrentPoll();
        if (poll == null) return null;

        profileImageView = (RoundedImageView) rootView.findViewById(R.id.answer_rating_profile_image);
        profileImageView.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
        profileImageView.setOnClickListener(this);

        subjectPictureLayout = (RelativeLayout) rootView.findViewById(R.id.answer_rating_subject_picture_layout);
        subjectPictureView = (RoundedOptionImageView) rootView.findViewById(R.id.answer_rating_subject_picture);
        subjectPictureView.setOnClickListener(this);
        // Starts fully transparent so that onPictureLoaded can fade the picture in.
        subjectPictureView.setAlpha(0f);

        subjectProgressBar = (ProgressBar) rootView.findViewById(R.id.answer_rating_subject_picture_progress);
        // The progress bar stays hidden until onResume actually starts a download.
        subjectProgressBar.setVisibility(View.INVISIBLE);

        ratingBar = (RatingBar) rootView.findViewById(R.id.answer_rating_rating_bar);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingText = (TextView) rootView.findViewById(R.id.answer_rating_rating_text);
        zoomView = (ImageView) rootView.findViewById(R.id.answer_rating_zoom_view);
        zoomView.setVisibility(View.INVISIBLE);
        closeZoomButton = (ImageButton) rootView.findViewById(R.id.answer_rating_close_zoom_view);
        closeZoomButton.setOnClickListener(this);
        closeZoomButton.setVisibility(View.INVISIBLE);
        posterText = (TextView) rootView.findViewById(R.id.answer_rating_poster_text);

        // This label is only the first one shown; populateViews rebuilds it on each resume.
        String label;
        if(CurrentUser.getInstance().getEmail().equals(poll.getUserEmail())) isOwnPoll = true;
        else isOwnPoll = false;

        if (isOwnPoll) {
            label = getActivity().getString(R.string.you_posted_substring);
        } else {
            try {
                if ((poll.getUserFirstName() == null) || (poll.getUserFirstName().equals("")) || (poll.getUserFirstName().equals("null"))) {
                    label = poll.getUserNickname() + " " + getActivity().getString(R.string.other_posted_substring);
                } else {
                    label = poll.getUserFirstName() + " " + getActivity().getString(R.string.other_posted_substring);
                }
            } catch (Exception e) {
                label = poll.getUserNickname() + " " + getActivity().getString(R.string.poster_question_substring);
            }
        }

        posterText.setText(label);

        //check if the current poll has picture link.
        if(poll.getFocusPictureUUID() == null || poll.getFocusPictureUUID().isEmpty()){
            hasLink = false;
        }else {
            hasLink = true;
        }

        headerText = (TextView) rootView.findViewById(R.id.answer_rating_header_text);
        headerText.setText(poll.getQuestion());

        separatorView = rootView.findViewById(R.id.answer_rating_poll_separator_from_header_content);
        linkLayout = (LinearLayout) rootView.findViewById(R.id.answer_rating_poll_link_layout);
        linkDescText = (TextView) rootView.findViewById(R.id.answer_rating_poll_link_desc);
        linkButton = (ImageButton) rootView.findViewById(R.id.answer_rating_poll_link_button);
        linkButton.setOnClickListener(this);

        submitButton = (ImageButton) rootView.findViewById(R.id.answer_rating_poll_submit_vote);
        submitButton.setOnClickListener(this);
        anonymousButton = (ImageButton) rootView.findViewById(R.id.answer_rating_poll_make_anonymous_button);
        anonymousButton.setOnClickListener(this);
        followButton = (RelationshipImageButton) rootView.findViewById(R.id.answer_rating_poll_follow);
        followButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every view given this listener in onCreateView has
        // a case here.
        switch (v.getId()) {
            case R.id.answer_rating_profile_image:
                // User profile view
                Intent viewAvatarIntent = new Intent(getActivity(), CombinedProfileViewActivity.class);
                viewAvatarIntent.putExtra("UserEmail", poll.getUserEmail());
                // Started from the activity with request code 1008, so the result goes to the
                // activity and not to this fragment.
                getActivity().startActivityForResult(viewAvatarIntent, 1008);
                break;

            case R.id.answer_rating_subject_picture:
                // Zoom opens only while it is hidden and shows subjectPicture as it is; before a
                // successful download that value is null.
                if (zoomView.getVisibility() == View.INVISIBLE) {
                    zoomView.setVisibility(View.VISIBLE);
                    zoomView.setImageBitmap(subjectPicture);
                    closeZoomButton.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.answer_rating_close_zoom_view:
                if (zoomView.getVisibility() == View.VISIBLE) {
                    zoomView.setVisibility(View.INVISIBLE);
                    closeZoomButton.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.answer_rating_poll_submit_vote:
                // Ignored while a vote is in flight. When anonymous, the dialog is created once
                // and observed by this fragment, and a confirmation comes back through update,
                // which then calls submitVote.
                if (!submitting) {
                    Log.d("AnswerRatingPollFragment", "Submit button clicked.");

                    if(isAnonymous) {
                        if(submitConfirmDialog == null){
                            submitConfirmDialog = new DialogPresenter(getActivity());
                            submitConfirmDialog.addObserver(this);
                        }
                        submitConfirmDialog.showAnonymousVoteWarning();
                    }else{
                        submitVote();
                    }
                }
                break;

            case R.id.answer_rating_poll_make_anonymous_button:
                // Each tap flips the flag, and the button's background and the toast tell the user
                // which mode is now on.
                if (isAnonymous) {
                    isAnonymous = false;
                    anonymousButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                    Toast.makeText(getActivity(), getActivity().getString(R.string.you_are_not_anonymous), Toast.LENGTH_SHORT).show();
                } else {
                    isAnonymous = true;
                    anonymousButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
                    Toast.makeText(getActivity(), getActivity().getString(R.string.you_are_anonymous), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.answer_rating_poll_link_button:
                try {
                    // Opens the poll's link URL in WebDisplayActivity; failures are logged, and
                    // the click does nothing else.
                    Intent amazonIntent = new Intent(getActivity(), WebDisplayActivity.class);
                    amazonIntent.putExtra("UrlToViewKey", poll.getLinkUrl());
                    startActivity(amazonIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Crashlytics.setString("current_action", "AnswerRatingPollFragment::onClick:: Link Button");
                }
                break;

            case R.id.answer_rating_poll_follow:
                try {
                    if (poll != null) {
                        // The button's own flag decides whether to follow or unfollow; the
                        // relationship callbacks keep that flag in step.
                        if (!followButton.getIsFollow()) {
                            Relationship newRelationship = new Relationship();
                            newRelationship.setFollowerEmail(CurrentUser.getInstance().getEmail());
                            newRelationship.setFollowerName(CurrentUser.getInstance().getDisplayName());
                            newRelationship.setFollowedEmail(poll.getUserEmail());
                            newRelationship.setFollowedName(poll.getUserNickname());
                            newRelationship.setTimestamp(System.currentTimeMillis());
                            // The task starts only if the new relationship passes CommonUtils
                            // validation; otherwise the click has no effect.
                            if (CommonUtils.isRelationshipValid(newRelationship)) {
                                Log.d("AnswerRatingPollFragment", "Setting relationship");
                                // The task also gets the button; its result comes back to
                                // onFollowRelationshipSet.
                                SetFollowRelationshipTask followUserTask = new SetFollowRelationshipTask(getActivity(), followButton);
                                followUserTask.listener = this;
                                followUserTask.execute(new Relationship[]{newRelationship});
                            }

                        } else {
                            if (relationshipStore == null) {
                                relationshipStore = new VotrCacheHelper(getActivity());
                            }
                            // Unfollowing needs the server key, which is read from the cached list
                            // of users this user follows.
                            final List<Relationship> followers = relationshipStore.getCachedWhoIFollow();

                            // Unfollow using the first cached relationship with the poll's author
                            for (Relationship follower : followers) {
                                // Only the first cached entry for the poll author is used. If none
                                // matches, no task is started and nothing is shown.
                                if (follower.getFollowedEmail().equals(poll.getUserEmail())) {
                                    UnfollowTask unfollowTask = new UnfollowTask(getActivity(), followButton);
                                    unfollowTask.listener = this;
                                    unfollowTask.execute(new Long[]{follower.getKey()});
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Crashlytics.setString("current_action", "AnswerRatingPollFragment::onClick:: Follow");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A download starts only when none is in progress and the poll has a picture UUID; the
            // task, its callback, the progress spinner and the flag are set together.
            if (!pictureLoading) {
                if(hasLink){
                    pictureTask = new DownloadImageTask(getActivity(), "IamSubjectPicture", poll.getFocusPictureUUID());
                    pictureTask.callback = this;
                    pictureTask.execute();
                    subjectProgressBar.setVisibility(View.VISIBLE);
                    subjectProgressBar.setIndeterminate(true);
                    pictureLoading = true;
                }
            }

            // Typefaces and view contents are applied after the download starts; an exception in
            // either is logged, and the rest of resume is skipped.
            applyTypefaces();
            populateViews();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "AnswerRatingPollFragment::onResume");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Relies on pictureLoading being true only after pictureTask was assigned. A pending or
        // running download is cancelled, and the flag is cleared so that the next resume starts a
        // new one.
        if (pictureLoading && ((pictureTask.getStatus() == AsyncTask.Status.RUNNING) || (pictureTask.getStatus() == AsyncTask.Status.PENDING))) {
            pictureTask.cancel(true);
            pictureLoading = false;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only DialogPresenter notifications are handled, and only the value 3 submits the vote;
        // every other value is ignored.
        if(observable instanceof DialogPresenter){
            if((Integer)data == 3){
                Log.d("AnswerRatingPollFragment", "Confirm submit");
                submitVote();
            }
        }
    }
}
