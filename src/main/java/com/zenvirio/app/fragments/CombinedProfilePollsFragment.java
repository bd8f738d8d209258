/*
 * Shows one user's profile header and a paged list of that user's polls, together with the
 * logged-in user's votes on them. onCreateView binds the views and starts the profile load, and
 * onResume starts the page-0 polls load. The callbacks implemented here fill the header and the
 * list as the profile, polls, relationship, single poll and single vote results arrive. Follow
 * state is read from a local relationship cache first and from a RelationshipTask otherwise, and
 * follow or unfollow actions update that cache and the follower counts. After a poll is answered,
 * onActivityResult records the poll and vote keys, onResume fetches both, and the list refreshes
 * once both have arrived.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.adapter.ProfileViewPollsAdapter;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.ReportActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.recruits.model.PollList;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.relationship.model.RelationshipCollection;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.AccountLookupListener;
import com.zenvirio.listeners.ActionListener;
import com.zenvirio.listeners.PictureListener;
import com.zenvirio.listeners.PollLoadListener;
import com.zenvirio.listeners.PollUpdateCallback;
import com.zenvirio.listeners.PollsListener;
import com.zenvirio.listeners.VoteCallback;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.tasks.GetPollByIdAsyncTask;
import com.zenvirio.tasks.RelationshipTask;
import com.zenvirio.tasks.SetFollowRelationshipTask;
import com.zenvirio.tasks.SubmissionByKeyTask;
import com.zenvirio.tasks.UnfollowTask;
import com.zenvirio.tasks.UserPollsAndVotesTask;
import com.zenvirio.tasks.UserProfileTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as the listener of every task it starts, so all results arrive as callbacks on this
 * instance; it is also the click, item-click and scroll listener for its own views.
 */
public class CombinedProfilePollsFragment extends Fragment
		implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PollLoadListener, PollsListener, AccountLookupListener, VoteCallback,
		PictureListener, ActionListener, PollUpdateCallback {
	
	private final int fragmentType = 2;
	
	private UserProfileTask profileTask;
	private UserPollsAndVotesTask pollsTask;
	private ProfileViewPollsAdapter pollsAdapter;
	private ProgressBar pollsProgressBar;
	private List<Poll> polls;
	private GetPollByIdAsyncTask pollTask;
	private SubmissionByKeyTask submissionTask;
	private RelativeLayout pictureLayout;
	private RoundedImageView profileImage;
	private TextView userNameText;
	private TextView descriptionText;
	private TextView lastOnlineText;
	private ImageButton reportButton;
	private LinearLayout statsLayout;
	private TextView totalPostsText;
	private TextView totalPostsLabel;
	private LinearLayout followersLayout;
	private TextView totalFollowersText;
	private TextView totalFollowersLabel;
	private LinearLayout followingLayout;
	private TextView totalFollowingText;
	private TextView totalFollowingLabel;
	private ImageView nothingPicture;
	private TextView nothingText;
	private ProgressBar progressBar;
	/**
	 * Set in onCreateView when the intent has no usable email; then no task is started and only
	 * the empty-state views show.
	 */
	private Boolean userEmailMissing = false;
	private View rootView = null;
	private VotrCacheHelper relationshipStore = null;
	private RelationshipImageButton followButton = null;
	private TypefaceProvider typefaceManager = null;
	/**
	 * Email of the profile shown; it keys the profile and polls queries, the own-profile check and
	 * the report intent.
	 */
	private String userEmail = "";
	private boolean isOwnProfile = false;
	/**
	 * True while a polls request is outstanding; the load paths check it so that a second request
	 * is not started on top of one that is still running.
	 */
	private Boolean loadingPolls = false;
	/**
	 * Page of the outstanding or last polls request. Paging callers increment it before
	 * loadPolls(true), full reloads reset it to 0, and onPollsLoaded reads it to choose append or
	 * replace.
	 */
	private int pageNumber = 0;
	private ListView pollsList = null;
	private RelativeLayout loadMoreView = null;
	private Button loadMoreButton = null;
	private ProgressBar loadMoreProgress = null;
	/**
	 * Set by onActivityResult after a successful answer; onResume then fetches the one answered
	 * poll and its vote instead of reloading the whole list.
	 */
	private boolean returnedFromAnswer = false;
	/**
	 * Key of the just-answered poll; while it is set, onItemClick opens that poll in Results.
	 * refreshAfterVote clears it.
	 */
	private Long pollKey = null;
	/**
	 * Key of the vote just submitted, used by onResume to fetch it; refreshAfterVote clears it.
	 */
	private Long submissionKey = null;
	/**
	 * Each flag is set by one of the two post-answer callbacks, and refreshAfterVote refreshes the
	 * list only when both are true.
	 */
	private boolean pollUpdated = false;
	private boolean pollVoted = false;
	/**
	 * Keeps bindProfile from starting a second RelationshipTask while one is out;
	 * onFollowRelationshipRetrieved clears it.
	 */
	private boolean followRequestPending = false;
	private RelationshipTask relationshipTask = null;
	
	/**
	 * Null until onUserProfileRetrieved stores the first item of the returned page; the follow,
	 * unfollow and click handlers read its email, name and follower count.
	 */
	UserProfile userProfile = null;

	/**
	 * Returns a new instance of this fragment for the specified section
	 * number.
	 */
	public static CombinedProfilePollsFragment newInstance(
			final int sectionNumber) {
		// The section number goes into the arguments bundle under "section_number", so it is kept
		// when the system recreates the fragment.
		final CombinedProfilePollsFragment fragment = new CombinedProfilePollsFragment();
		final Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public CombinedProfilePollsFragment() {

	}

	private void setFonts() {
		try {
			// The provider is built on the first call and reused after that.
			if (typefaceManager == null) {
				typefaceManager = new TypefaceProvider(getActivity());
			}

			// Set Primary font
			final Typeface primary = typefaceManager.getPrimaryTypeface();
			final Typeface secondary = typefaceManager.getSecondaryTypeface();
			final Typeface label = typefaceManager.getLabelTypeface();

			// userNameText stands in for all the views below, which onCreateView assigns together
			// before it calls this method, so a call made before onCreateView changes nothing.
			if (userNameText != null) {
				userNameText.setTypeface(primary);
				descriptionText.setTypeface(secondary);
				lastOnlineText.setTypeface(secondary);

				totalPostsText.setTypeface(primary);
				totalPostsLabel.setTypeface(label);

				totalFollowersText.setTypeface(primary);
				totalFollowersLabel.setTypeface(label);

				totalFollowingText.setTypeface(primary);
				totalFollowingLabel.setTypeface(label);

				loadMoreButton.setTypeface(typefaceManager.getLabelTypeface());
			}

		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::setFonts");
		}
	}

	private void loadPolls(final boolean isPaging) {
		try {
			// A full load restarts at page 0; a paging load keeps the pageNumber its caller has
			// already incremented.
			if (!isPaging) {
				pageNumber = 0;
			}

			// onPollsLoaded clears this flag and hides the progress bar in its finally block, so
			// both return to their idle state even when the result is bad.
			loadingPolls = true;
			pollsProgressBar.setVisibility(ProgressBar.VISIBLE);

			pollsTask = new UserPollsAndVotesTask(pageNumber);
			pollsTask.listener = this;
			// Queries by userEmail, as onResume does, so it does not wait for userProfile.
			pollsTask.execute(new String[] { userEmail });

		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::getPollsAndVotes");
		}
	}

	/**
	 * Displays the info for the given user
	 */
	private void bindProfile() {
		try {
			// The logged-in user's own profile hides both the report button and the follow button.
			if (userEmail.equals(CurrentUser.getInstance().getEmail())) {
				isOwnProfile = true;
			} else {
				isOwnProfile = false;
			}

			if (isOwnProfile) {
				reportButton.setVisibility(View.GONE);
				followButton.setVisibility(View.GONE);
			} else {
				if (relationshipStore == null) {
					relationshipStore = new VotrCacheHelper(getActivity());
				}

				// The local cache answers first. Only a result of -1 or 0 falls back to a server
				// request, and any other value leaves the button as it is.
				final int doesFollowExist = relationshipStore
						.doesFollowExist(CurrentUser.getInstance().getEmail(),
								userEmail);
				
				//Do we follow them?
				if (doesFollowExist == 1) {
					followButton.setVisibility(View.VISIBLE);
					followButton.setBackground(getActivity().getResources()
							.getDrawable(
									R.drawable.action_icon_background_green_medium));
					followButton.setImageDrawable(getActivity()
							.getResources().getDrawable(
									R.drawable.ic_action_user_remove));
					followButton.setIsFollowing(true);
				} else if (doesFollowExist == -1 || doesFollowExist == 0) {
					//does the follow relationship exist?
					
					//This special check prevents the AsyncTask from running
					//multiple times on first load.
					if (!followRequestPending) {
						// The flag is cleared in onFollowRelationshipRetrieved's finally block,
						// whatever the result.
						followRequestPending = true;
						relationshipTask = new RelationshipTask();
						relationshipTask.listener = this;
						
						//Get the relationship between the logged-in user and this user
						relationshipTask
						.execute(new String[] { CurrentUser.getInstance().getEmail(),
								userEmail});
					} // Button will be set visible when relationship is returned
				}
			}
			
			// userProfile must be set from here on; the follow handling above needs only
			// userEmail.
			userNameText.setText(userProfile.getUserName());
			descriptionText.setText(userProfile.getDescription());
			// A user with no picture keeps the layout's default image.
			if (userProfile.getProfileImage() != null) {
				profileImage.setImageBitmap(BitmapFactory.decodeByteArray(
						userProfile.getProfileImage(), 0,
						userProfile.getProfileImage().length));
			}

			// getLastOnline is taken as milliseconds since the epoch, which is what the Date
			// constructor expects.
			final Date lastOnlineDate = new Date(userProfile.getLastOnline());
			String lastOnlineString = "";

			// Set last onlie date as text.
			lastOnlineString = DateFormatter.getInstance().formatDate(
					lastOnlineDate);

			lastOnlineText.setText(getActivity().getString(
					R.string.last_online_substring)
					+ " " + lastOnlineString);
			// The counters are objects rendered with toString. The follow and unfollow callbacks
			// change them on userProfile and then call this method to redraw them.
			totalPostsText.setText(userProfile.getTotalSubmissions()
					.toString());
			totalFollowersText.setText(userProfile.getTotalFollowers()
					.toString());
			totalFollowingText.setText(userProfile.getTotalFollowing()
					.toString());

		} catch (final Exception e) {
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::setValues");
			e.printStackTrace();
		}
	}

	/**
	 * Both callbacks of an answered poll end here: the poll fetch (onPollLoaded) and the vote
	 * fetch (onVoteInserted). They can arrive in either order, so the adapter refreshes only when
	 * both flags are true, and then clears both. Synchronized so the two callbacks cannot
	 * interleave their check-and-clear.
	 */
	private synchronized void refreshAfterVote() {
		try {
			//pollVoted and pollUpdated may happen back to front, so we must check for
			//both at the same time to ensure the poll is updated and the box colored
			//for the last poll we just answered.
			if (pollVoted && pollUpdated) {
				pollsAdapter.refresh(polls,
						CurrentUser.getInstance().getSingleUserVotes());
				
				pollVoted = false;
				pollUpdated = false;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::doRefreshAfterVote");
		} finally {
			// The keys are cleared on every call, including the first callback, which finds the
			// other flag still false.
			submissionKey = null;
			pollKey = null;
		}
	}

	@Override
	public void onFollowRelationshipRetrieved(
			final RelationshipCollection followingCollection) {
		try {
			// A failed lookup hides the button, keeping its space, so no follow or unfollow can be
			// tapped on this profile.
			if (followingCollection == null) {
				followButton.setVisibility(View.INVISIBLE);
				return;
			} else if (followingCollection.getItems() == null
					|| followingCollection.getItems().size() == 0) {
				// Does this relationship Exist?
				//No follow relationship returned
				if (getActivity() != null) {
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_action_user_add));
					followButton.setBackground(getActivity().getResources()
							.getDrawable(R.drawable.action_icon_background_orange));

					// The next action when this is clicked will be to follow.
					followButton.setIsFollowing(false);
				}
				return;
			} else {
				//The follow relationship exists
				if (getActivity() != null) {
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources()
							.getDrawable(
									R.drawable.action_icon_background_green_medium));

					// The next action when this is clicked will be to unfollow
					followButton.setIsFollowing(true);
				}

				// The found relationships go into the local cache that bindProfile and the
				// unfollow click both read.
				if (relationshipStore == null) {
					relationshipStore = new VotrCacheHelper(getActivity());
				}

				relationshipStore.insertRelationships(followingCollection
						.getItems());
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics
					.setString("current_action",
							"CombinedProfilePollsFragment::onFollowRelationshipRetrieved");
		}finally {
			// Cleared on every outcome, exceptions included, so a later bindProfile can ask again.
			followRequestPending = false;
		}
	}

	@Override
	public void onFollowRelationshipSet(final Relationship relationship) {

		try {
			// A null result means the follow request failed; the counts and the button stay as
			// they were.
			if (relationship == null) {
				Toast.makeText(
						getActivity(),
						getActivity().getString(
								R.string.error_could_not_set_relationships),
						Toast.LENGTH_SHORT).show();
			} else {
				// Update logged in user's totals
				final UserProfileManager manager = new UserProfileManager(
						CurrentUser.getInstance().getEmail());
				// The logged-in user's following count and the followed user's follower count are
				// both updated through UserProfileManager before the count shown on screen
				// changes.
				manager.incrementTotalFollowing();

				// Update followed user's totals
				final UserProfileManager followedManager = new UserProfileManager(
						relationship.getFollowedEmail());
				followedManager.updateOtherUserTotalFollowers(true);

				// Increment Displayed User's total followers
				final int ourTotalFollowers = userProfile
						.getTotalFollowers();
				userProfile.setTotalFollowers(ourTotalFollowers + 1);

				if (getActivity() != null) {
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_action_user_remove));
					followButton.setBackground(getActivity().getResources()
							.getDrawable(
									R.drawable.action_icon_background_green_medium));

					// The next action when this is clicked will be to unfollow
					followButton.setIsFollowing(true);
				}

				// When the fragment is detached, the cache is opened with the application context
				// so that the new relationship is still stored.
				if (relationshipStore == null) {
					if (getActivity() != null) {
						relationshipStore = new VotrCacheHelper(getActivity());
					} else {
						relationshipStore = new VotrCacheHelper(
								VotrApplication.getContext());
					}
				}

				// This cached copy is what a later unfollow click looks up to get the key it
				// passes to UnfollowTask.
				relationshipStore.insertRelationship(relationship);

				Toast.makeText(
						getActivity(),
						getActivity().getText(R.string.now_following_user)
								+ " " + relationship.getFollowedName(),
						Toast.LENGTH_SHORT).show();

				// Refresh profile view
				bindProfile();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::onFollowRelationshipSet");
		}
	}

	@Override
	public void onVoteInserted(final Submission vote) {
		// Cleared first so that a flag left over from an earlier answer cannot pair with a new
		// poll update.
		pollVoted = false;
		Log.d("CombinedProfilePollsFragment",
				"Inserted voted: " + vote.getKey().toString());

		// set vote as voted-on
		pollVoted = CurrentUser.getInstance().addSingleUserVote(vote);
		
		refreshAfterVote();
	}

	@Override
	public void onUserProfileRetrieved(final ProfilePage page) {
		try {
			// A null page and a page with null items both show the empty state and hide the
			// spinner.
			if (page == null) {
				pictureLayout.setVisibility(View.INVISIBLE);
				statsLayout.setVisibility(View.INVISIBLE);
				nothingPicture.setVisibility(View.VISIBLE);
				nothingText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				return;
			} else if (page.getItems() == null) {
				pictureLayout.setVisibility(View.INVISIBLE);
				statsLayout.setVisibility(View.INVISIBLE);
				nothingPicture.setVisibility(View.VISIBLE);
				nothingText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				return;
			} else {
				// Only the first item is used. An empty items list makes get(0) throw, and the
				// catch below logs it.
				userProfile = page.getItems().get(0);
				
				bindProfile();

				nothingPicture.setVisibility(View.INVISIBLE);
				nothingText.setVisibility(View.INVISIBLE);
				pictureLayout.setVisibility(View.VISIBLE);
				statsLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				
				//Call profile polls task;
				if (!loadingPolls) {
					loadPolls(false);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::onUserProfileRetrieved");

			// make sure we don't lock up on error
			if (pollsProgressBar.getVisibility() == ProgressBar.VISIBLE) {
				pollsProgressBar.setVisibility(ProgressBar.INVISIBLE);
			}
			
		}
	}

	@Override
	public void onFollowRelationshipUnset(final Long rowsDeleted) {
		try {
			// A null count means the unfollow failed. A non-null count with no userProfile loaded
			// changes nothing.
			if (rowsDeleted == null) {
				Toast.makeText(getActivity(),
						getActivity().getText(R.string.error_could_not_unfollow), 1).show();
				return;
			} else if (userProfile != null) {
				//Update following total of logged-in user
				final UserProfileManager manager = new UserProfileManager(
						CurrentUser.getInstance().getEmail());
				// Both sides' totals are updated through UserProfileManager before the cache and
				// the on-screen count change.
				manager.decrementTotalFollowing();
				
				//Update followers total of unfollowed user
				final UserProfileManager otherManager = new UserProfileManager(
						userProfile.getEmail());
				otherManager.updateOtherUserTotalFollowers(false);

				if (getActivity() != null) {
					followButton.setVisibility(View.VISIBLE);
					followButton.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_action_user_add));
					followButton.setBackground(getActivity().getResources()
							.getDrawable(R.drawable.action_icon_background_orange));

					// The next action when this is clicked will be to
					// follow
					followButton.setIsFollowing(false);
				}

				if (relationshipStore == null) {
					if (getActivity() != null) {
						relationshipStore = new VotrCacheHelper(getActivity());
					} else {
						relationshipStore = new VotrCacheHelper(
								VotrApplication.getContext());
					}
				}

				final String loggedInEmail = CurrentUser.getInstance()
						.getEmail();
				final String unfollowedEmail = userProfile.getEmail();
				relationshipStore.deleteRelationship(loggedInEmail,
						unfollowedEmail);

				// For example, a count of 1 becomes 0 and the profile is redrawn; a count of 0
				// stays 0 and nothing is redrawn.
				int currentFollowers = userProfile.getTotalFollowers();
				// The follower count never goes below zero, and the profile is redrawn only when
				// it changes. It runs after the cached follow is removed, so the redraw shows follow.
				if (currentFollowers > 0) {
					//Decrement the followed total
					userProfile.setTotalFollowers(--currentFollowers);
					bindProfile();
				}
				
				Toast.makeText(
						getActivity(),
						getActivity().getText(R.string.now_unfollowing_user)
								+ " " + userProfile.getUserName(),
								Toast.LENGTH_SHORT).show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::onFollowRelationshipUnset");
		}
	}

	@Override
	public void onPollsLoaded(final Object[] pollsAndViotes, final int page,
			final boolean append) {
		try {

			// A null result is turned into an exception so that it reaches the catch, which only
			// prints it; the finally block still resets the loading state.
			if (pollsAndViotes == null) {
				throw new NullPointerException(
						"CombinedProfilePollsFragment:: Could not get user's polls.");
			} else if (pollsAndViotes[0] == null) {
				nothingPicture.setVisibility(View.VISIBLE);
				nothingText.setVisibility(View.VISIBLE);
				return;
			}

			// Index 0 is a PollList and index 1 a SubmissionList of votes. A null index 1 leaves
			// an empty vote list, which on page 0 clears the stored votes.
			List<Poll> tempPollsList = ((PollList) pollsAndViotes[0]).getItems();
			List<Submission> tempVotesList = new ArrayList<Submission>();
			
			if (pollsAndViotes[1] != null) {
				tempVotesList = ((SubmissionList) pollsAndViotes[1]).getItems();
			}

			if (tempPollsList == null) {
				nothingPicture.setVisibility(View.VISIBLE);
				nothingText.setVisibility(View.VISIBLE);
				return;
			} else {
				// The page and append arguments (the task's known page count and last-page flag)
				// are not read here. pageNumber still holds the requested page, as loadingPolls
				// blocks another request until now: a later page is appended, and page 0 replaces
				// the list reference with the returned list.
				if (pageNumber > 0) {
					// For example, with 20 polls shown and pageNumber 1, a returned page of 20
					// makes 40.
					polls.addAll(tempPollsList);
				} else {
					polls = tempPollsList;
				}
			}
			
			// A null items list from the vote page leaves the stored votes unchanged.
			if (tempVotesList != null) {
				// Same rule for the votes kept on CurrentUser.
				if (pageNumber > 0) {
					CurrentUser.getInstance().getSingleUserVotes().addAll(tempVotesList);
				} else {
					CurrentUser.getInstance().setSingleUserVotes(tempVotesList);
				}
			}

			// The adapter is given the current list each time, because a page-0 load replaces the
			// polls reference it was built with.
			pollsAdapter.refresh(polls,
							CurrentUser.getInstance().getSingleUserVotes());
			pollsList.setVisibility(View.VISIBLE);
			nothingPicture.setVisibility(polls.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			nothingText.setVisibility(polls.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after every outcome, the early returns included, so the footer button is usable
			// again and another load may start.
			loadingPolls = false;
			pollsProgressBar.setVisibility(ProgressBar.INVISIBLE);
			loadMoreButton.setEnabled(true);
			loadMoreProgress.setVisibility(View.INVISIBLE);
			loadMoreButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPollLoaded(final Poll poll) {
		// Reset first so that only a match in the current list can mark the poll as updated.
		pollUpdated = false;
		Log.d("CombinedProfilePollsFragment",
				"Updated poll: " + poll.getKey().toString());
		int index = -1;

		// A linear search by key. A poll no longer in the list, for example after a page-0 reload,
		// leaves pollUpdated false and the list unrefreshed.
		for(final Poll item : polls) {
			if (item.getKey().equals(poll.getKey())) {
				index = polls.indexOf(item);
				break;
			}
		}
		if (index != -1) {
			// The fetched copy replaces the stale one at the same position.
			polls.set(index, poll);
			pollUpdated = true;
		}
		
		refreshAfterVote();
		
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code onItemClick uses for AnswerActivity; other codes, such as the
		// report's 1004, are ignored.
		switch (requestCode) {
		case (1000): {
			// onActivityResult runs before onResume, so onResume sees the keys and the flag set
			// here on the way back.
			if (resultCode == Activity.RESULT_OK) {
				Log.d("CombinedProfilePollsFragment",
						"Returned from Answer activity with ok result");
				// Answer Activity was successful.
				if (data != null) {
					// Keys of the answered poll and of the submitted vote
					pollKey = data.getExtras().getLong(
							"PollKey");
					submissionKey = data.getExtras().getLong(
							"SubmissionKey");

					returnedFromAnswer = true;
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Answer Activity returned with Cancel.
				Log.d("CombinedProfilePollsFragment",
						"Returned from Answer activity with Cancel result");
				returnedFromAnswer = false;
			} else if (resultCode == 999002) {
				Toast.makeText(getActivity(),
						getActivity().getString(
								R.string.error_vote_not_submitted),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
		default: {

			break;
		}
		}
	}

	@Override
    public void onClick(final View v) {
    	switch(v.getId()) {
    	case (R.id.combined_profile_polls_view_follow):
    		try {
    			// Taps are ignored until the profile has loaded, since the relationship needs the
    			// other user's email and name.
    			if (userProfile != null) {
    				// getIsFollow holds the last state set by the relationship callbacks: false
    				// means this tap follows, true means it unfollows.
    				if (!followButton.getIsFollow()) {
    					final Relationship relationship = new Relationship();
    					relationship.setFollowerEmail(
    							CurrentUser.getInstance().getEmail());
    					relationship.setFollowerName(CurrentUser.getInstance()
    							.getDisplayName());
    					relationship
    					.setFollowedEmail(userProfile.getEmail());
    					relationship.setFollowedName(userProfile
    							.getUserName());
    					relationship.setTimestamp(System
    							.currentTimeMillis());
    					// An invalid relationship starts nothing. A valid one's result arrives in
    					// onFollowRelationshipSet.
    					if (CommonUtils.isRelationshipValid(relationship)) {
    						Log.d("CombinedProfilePollsFragment", "Setting relationship");
    						final SetFollowRelationshipTask followTask = new SetFollowRelationshipTask(
    								getActivity(), followButton);

    						followTask.listener = this;
    						// Set relationship
    						followTask.execute(new Relationship[] { relationship });
    					}
    				} else {
    					// Unfollowing needs the relationship's key, which is found by the followed
    					// email in the cached who-I-follow list. With no cached match no task
    					// starts; otherwise the result arrives in onFollowRelationshipUnset.
    					if (relationshipStore == null) {
    						relationshipStore = new VotrCacheHelper(
    								getActivity());
    					}
    					final List<Relationship> relationships = relationshipStore
    							.getCachedWhoIFollow();
    					for (final Relationship r : relationships) {
    						if (r.getFollowedEmail().equals(
    								userProfile.getEmail())) {
    							final UnfollowTask unfollowTask = new UnfollowTask(
    									getActivity(), followButton);

    							unfollowTask.listener = this;
    							unfollowTask.execute(new Long[] { r.getKey() });
    							break;
    						}
    					}

    				}
    			}

    		} catch (final Exception ex) {
    			ex.printStackTrace();
    			Crashlytics.logException(ex);
    			Crashlytics.setString("current_action",
    					"CombinedProfilePollsFragment::onClick:: Follow");
    		}
    		break;
    	case (R.id.combined_profile_polls_view_report):
    		// The result of request 1004 is not handled by onActivityResult.
    		final Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
    		reportIntent.putExtra("ReportedUserEmail", userEmail);
			startActivityForResult(reportIntent, 1004);
    		break;
    	case (R.id.load_more_view_load_more):
			// The page number is incremented before loadPolls(true) reads it. The button stays
			// visible but disabled until onPollsLoaded enables it again.
			if (!loadingPolls) {
				pageNumber++;
				loadMoreProgress.setVisibility(View.VISIBLE);
				loadMoreButton.setEnabled(false);
				loadMoreButton.setVisibility(View.VISIBLE);
				loadPolls(true);
			}
			break;
		default:
			break;
    	}
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_combined_profile_polls_view,
				container, false);

		try {

			// The email comes from the host activity's intent, not from this fragment's arguments.
			// A null or empty value marks it missing, and every load below is then skipped.
			userEmail = getActivity().getIntent().getStringExtra(
					"UserEmail");

			if (userEmail == null || userEmail.equals("") || userEmail.isEmpty()) {
				throw new NullPointerException(
						"CombinedProfilePollsFragmentCould not get user email from bundle.");
			}
		} catch (final Exception e) {

			userEmailMissing = true;
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::onCreateView");
		}

		// Profile Views
		pictureLayout = (RelativeLayout) rootView
				.findViewById(R.id.combined_profile_polls_view_picture_layout);
		profileImage = (RoundedImageView) rootView
				.findViewById(R.id.combined_profile_polls_view_profile_image);
		userNameText = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_user_name);
		descriptionText = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_description);
		lastOnlineText = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_last_online);
		// The header, the stats, the empty-state views and the spinner start hidden, and the
		// callbacks show them once data arrives.
		pictureLayout.setVisibility(View.INVISIBLE);

		reportButton = (ImageButton) rootView
		.findViewById(R.id.combined_profile_polls_view_report);
		reportButton.setOnClickListener(this);
		
		followButton = (RelationshipImageButton) rootView
				.findViewById(R.id.combined_profile_polls_view_follow);
		followButton.setOnClickListener(this);

		statsLayout = (LinearLayout) rootView
				.findViewById(R.id.combined_profile_polls_view_stats_layout);
		totalPostsText = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_total_posts);
		totalPostsLabel = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_total_posts_label);
		followersLayout = (LinearLayout) rootView
				.findViewById(R.id.combined_profile_polls_view_stats_followers_layout);
		totalFollowersText = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_total_followers);
		totalFollowersLabel = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_total_followers_label);
		followingLayout = (LinearLayout) rootView
				.findViewById(R.id.combined_profile_polls_view_stats_following_layout);
		totalFollowingText = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_total_following);
		totalFollowingLabel = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_total_following_label);
		statsLayout.setVisibility(View.INVISIBLE);

		nothingPicture = (ImageView) rootView
				.findViewById(R.id.combined_profile_polls_view_nothing_to_diplay_pic);
		nothingPicture.setVisibility(View.INVISIBLE);
		nothingText = (TextView) rootView
				.findViewById(R.id.combined_profile_polls_view_nothing_to_display);
		nothingText.setVisibility(View.INVISIBLE);

		// Status bar
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.combined_profile_polls_view_progress_bar);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setIndeterminate(true);
		
		
		//Polls Views
		pollsProgressBar = (ProgressBar) rootView.findViewById(R.id.combined_profile_polls_view_polls_progress_bar);
		pollsProgressBar.setVisibility(ProgressBar.INVISIBLE);
		pollsProgressBar.setIndeterminate(true);

		pollsList = (ListView) rootView.findViewById(R.id.combined_profile_polls_view_polls);
		
		// "Load More" view. Inflate from static XML file.
		loadMoreView = (RelativeLayout) inflater
				.inflate(R.layout.load_more_view, pollsList, false);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.load_more_view_load_more);
		loadMoreButton.setOnClickListener(this);
		loadMoreProgress = (ProgressBar) loadMoreView
				.findViewById(R.id.load_more_view_progress);
		loadMoreProgress.setVisibility(View.INVISIBLE);
		// Add button to "footer" of list
		pollsList.addFooterView(loadMoreView);

		// The adapter starts on an empty list; onPollsLoaded and refreshAfterVote later pass it
		// the current list and votes.
		polls = new ArrayList<Poll>();
		pollsAdapter = new ProfileViewPollsAdapter(getActivity(), polls,
				CurrentUser.getInstance().getSingleUserVotes());
		pollsList.setAdapter(pollsAdapter);
		pollsList.setOnItemClickListener(this); //Open this poll on click
		pollsList.setVisibility(View.INVISIBLE);
		pollsList.setOnScrollListener(this);

		setFonts();

		// Only the profile load starts here; the polls load starts in onResume, which runs after
		// this method.
		if (!userEmailMissing) {
			progressBar.setVisibility(View.VISIBLE);
			
			//Call profile details task:
			profileTask = new UserProfileTask();
			profileTask.listener = this;
			profileTask.execute(new String[] { userEmail });

			// Runs now so the follow button is settled, since that part needs only userEmail;
			// onUserProfileRetrieved calls it again once the profile is stored.
			bindProfile();
		} else {
			nothingPicture.setVisibility(View.VISIBLE);
			nothingText.setVisibility(View.VISIBLE);
		}

		return rootView;
	}
	
	/**
	 * Poll view has been clicked. Open Answer for this poll (if not already answered)
     * otherwise open Results
     */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		try {
			//The return from getItemAtPosition is an object. It must be cast to Poll.
			final Object pollView = pollsList.getItemAtPosition(position);

			if (pollView instanceof Poll) {
				if (pollView != null) {
					// The poll is stored through both activities' static setters before either one
					// is launched; the intent carries only its type.
					AnswerActivity.setCurrentPoll((Poll) pollView);
					ResultsActivity.setCurrentPoll((Poll) pollView);

					final Poll pollObj = AnswerActivity.getCurrentPoll();

					// True means open Answer, false means open Results. The just-answered poll
					// held in pollKey always goes to Results; for any other poll,
					// canUserVoteOnThisPoll decides.
					Boolean resultsBool = true;

					if (pollKey != null) {
						if (pollObj.getKey().equals(pollKey)
								|| pollObj.getKey() == pollKey) {
							resultsBool = false;
						}
					}

					// add Poll to viewed list, if it is not already added.
					resultsBool = resultsBool
							& CurrentUser.getInstance().canUserVoteOnThisPoll(
									pollObj);

					if (resultsBool == true) {
						final Intent intent = new Intent(getActivity(),
								AnswerActivity.class);
						// Types 200 and 201 open with no check. Types 202 to 207 need
						// AppConstants.versionCode to be not -1 and at or above that type's
						// threshold. Any other type, or a failed check, shows the upgrade toast
						// and opens nothing.
						switch(pollObj.getPollType()) {
							case 200:
								intent.putExtra("PollTypeKey", 200);
								break;
							case 201:
								intent.putExtra("PollTypeKey", 201);
								break;
							case 202:
								if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 105) {
									intent.putExtra("PollTypeKey", 202);
								} else {
									Toast.makeText(
											this.getActivity(),
											this.getActivity().getString(R.string.error_feature_requires_upgrade),
											Toast.LENGTH_SHORT).show();
									return;
								}
								break;
							// For example, with versionCode 120, type 202 (threshold 105) opens,
							// while type 203 (threshold 130) shows the toast and returns.
							case 203:
								if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 130) {
									intent.putExtra("PollTypeKey", 203);
								} else {
									Toast.makeText(
											this.getActivity(),
											this.getActivity().getString(R.string.error_feature_requires_upgrade),
											Toast.LENGTH_SHORT).show();
									
									return;
								}
									break;
							case 204:
								if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 140) {
									intent.putExtra("PollTypeKey", 204);
								} else {
									Toast.makeText(
											this.getActivity(),
											this.getActivity().getString(R.string.error_feature_requires_upgrade),
											Toast.LENGTH_SHORT).show();
									return;
								}
								break;
							case 205:
								if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 145) {
									intent.putExtra("PollTypeKey", 205);
								} else {
									Toast.makeText(
											this.getActivity(),
											this.getActivity().getString(R.string.error_feature_requires_upgrade),
											Toast.LENGTH_SHORT).show();
									return;
								}
								break;
							case 206:
									if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 100) {
										intent.putExtra("PollTypeKey", 206);
									} else {
											Toast.makeText(
											this.getActivity(),
											this.getActivity().getString(R.string.error_feature_requires_upgrade),
											Toast.LENGTH_SHORT).show();
									return;
									}
								break;
							case 207:
								if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 150) {
									intent.putExtra("PollTypeKey", 207);
								} else {
									Toast.makeText(
											this.getActivity(),
											this.getActivity().getString(R.string.error_feature_requires_upgrade),
											Toast.LENGTH_SHORT).show();
									return;
								}
								break;
							default:
									Toast.makeText(
											this.getActivity(),
											this.getActivity().getString(R.string.error_feature_requires_upgrade),
											Toast.LENGTH_SHORT).show();
									return;
						}

						// Open this Poll in the AnswerActivity
						startActivityForResult(intent, 1000);
						// ^ Calls onActivityResult
					} else {
						// The Poll was already answered. Open the Results
						// Activity.

						final Intent intent = new Intent(getActivity(),
								ResultsActivity.class);
						
						// The same per-type thresholds as in the Answer branch apply; a failed
						// check shows the toast and opens nothing.
						switch(pollObj.getPollType()) {
						case 200:
							intent.putExtra("PollTypeKey", 200);
							break;
						case 201:
							intent.putExtra("PollTypeKey", 201);
							break;
						case 202:
							if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 105) {
								intent.putExtra("PollTypeKey", 202);
							} else {
								Toast.makeText(
										this.getActivity(),
										this.getActivity().getString(R.string.error_feature_requires_upgrade),
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;
						case 203:
							if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 130) {
								intent.putExtra("PollTypeKey", 203);
							} else {
								Toast.makeText(
										this.getActivity(),
										this.getActivity().getString(R.string.error_feature_requires_upgrade),
										Toast.LENGTH_SHORT).show();
								return;
							}
								break;
						case 204:
							if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 140) {
								intent.putExtra("PollTypeKey", 204);
							} else {
								Toast.makeText(
										this.getActivity(),
										this.getActivity().getString(R.string.error_feature_requires_upgrade),
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;
						case 205:
							if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 145) {
								intent.putExtra("PollTypeKey", 205);
							} else {
								Toast.makeText(
										this.getActivity(),
										this.getActivity().getString(R.string.error_feature_requires_upgrade),
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;
						case 206:
								if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 100) {
									intent.putExtra("PollTypeKey", 206);
								} else {
									Toast.makeText(
									this.getActivity(),
									this.getActivity().getString(R.string.error_feature_requires_upgrade),
									Toast.LENGTH_SHORT).show();
									return;
								}
							break;
						case 207:
							if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 150) {
								intent.putExtra("PollTypeKey", 207);
							} else {
								Toast.makeText(
										this.getActivity(),
										this.getActivity().getString(R.string.error_feature_requires_upgrade),
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;
						default:
								Toast.makeText(
										this.getActivity(),
										this.getActivity().getString(R.string.error_feature_requires_upgrade),
										Toast.LENGTH_SHORT).show();
								return;
					}

						//Poll has already been voted on. Open it in Results for "graphs"
						startActivity(intent);
					}
				}
			}
		} catch (final IllegalArgumentException e) {
			// Only IllegalArgumentException is caught here; other exceptions propagate out of this
			// method.
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::onItemClick");
		}
	}

	@Override
	public void onResume() {
		Log.d("CombinedProfilePollsFragment", "onResume");
		super.onResume();
		// A profile load cancelled by onStop starts again, as onCreateView started it.
		if (profileTask != null && profileTask.isCancelled()) {
			profileTask = new UserProfileTask();
			profileTask.listener = this;
			profileTask.execute(new String[] { userEmail });
		}
		// The full reload starts again from page 0 and queries by userEmail, so it can run
		// before userProfile exists. On first display this is the first polls load. It sets
		// loadingPolls, which makes onUserProfileRetrieved skip its own loadPolls.
		if (!returnedFromAnswer) {
			if (!loadingPolls) {
				pollsList.setVisibility(View.INVISIBLE);
				loadingPolls = true;
				pollsProgressBar.setVisibility(ProgressBar.VISIBLE);

				pageNumber = 0;
				pollsTask = new UserPollsAndVotesTask(pageNumber);
				pollsTask.listener = this;
				pollsTask.execute(new String[] { userEmail });
			}
		} else if (pollKey != null && submissionKey != null) {
			// Fetch the answered poll and the submitted vote
			pollTask = new GetPollByIdAsyncTask(pollKey);
			pollTask.listener = this;
			pollTask.execute();

			submissionTask = new SubmissionByKeyTask(submissionKey);
			submissionTask.listener = this;
			submissionTask.execute();

			// Cleared so that the next resume does the full reload again.
			returnedFromAnswer = false;
			// No full reload follows, so a page load cancelled by onStop starts again for the
			// same page; loadPolls(true) keeps pageNumber.
			if (pollsTask != null && pollsTask.isCancelled()) {
				loadPolls(true);
			}
		}
	}


	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// scroll state has changed.
		
		if (scrollState == 0) {
			// scrollState 0 is SCROLL_STATE_IDLE. getCount includes the footer, so with 20 polls
			// (count 21), a last visible position of 18 or more starts the next page.
			if (view.getLastVisiblePosition() >= view.getCount() - 1
					- 2) {
				if (!loadingPolls) {
					pageNumber++;
					loadMoreProgress.setVisibility(View.VISIBLE);
					loadMoreButton.setEnabled(false);
					// Unlike the button path, this path hides the button while the spinner shows;
					// onPollsLoaded makes it visible again.
					loadMoreButton.setVisibility(View.INVISIBLE);

					loadPolls(true);
				}
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			if (profileTask != null) {
				// Only tasks still pending or running are cancelled. onResume starts a cancelled
				// profile load again, and clearing loadingPolls lets it start a fresh polls load, or
				// on return from Answer the cancelled page's load again.
				if (profileTask.getStatus() == AsyncTask.Status.RUNNING
						|| profileTask.getStatus() == AsyncTask.Status.PENDING) {
					profileTask.cancel(true);
				}
			}
			// A task that has already finished is left alone, and its loadingPolls state stays
			// with onPollsLoaded.
			if (pollsTask != null) {
				if (pollsTask.getStatus() == AsyncTask.Status.RUNNING
						|| pollsTask.getStatus() == AsyncTask.Status.PENDING) {
					pollsTask.cancel(true);
					loadingPolls = false;
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfilePollsFragment::onStop");
		}
	}



}
