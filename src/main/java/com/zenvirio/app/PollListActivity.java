/*
 * Runs the screen that holds the polls list fragment, tagged "PollsFragment", and launches the
 * answer, results, notification, ask, feedback and settings screens. onCreate reads launch extras
 * and may open a poll screen straight away. When the poll is not known locally, it fetches the
 * poll through GetPollAndCanVoteAsyncTask and finishes in onPollAndCanVoteRetrieved. Taps on
 * notifications pass through handleNotificationIntent, which hides the cached notification and
 * opens a NotificationsActivity page or AnswerActivity. Results from those screens come back
 * through onActivityResult, which sets flags on the fragment by request code. The static
 * userProfileLoading flag blocks the options menu while the profile lookup started by
 * loadUserProfile is still pending.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.zenvirio.R;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.app.fragments.PollsFragment;
import com.zenvirio.listeners.AccountCreationListener;
import com.zenvirio.listeners.AccountLookupListener;
import com.zenvirio.listeners.ImageRetrievalListener;
import com.zenvirio.listeners.PollVotesListener;
import com.zenvirio.listeners.ProfileCreatedListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.NotificationModel;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.task.InsertUserProfileTask;
import com.zenvirio.tasks.GetPollAndCanVoteAsyncTask;
import com.zenvirio.tasks.UserProfileTask;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the listener for every async task it starts, so each task's result comes back through a
 * method on this class. It also observes the follow-chooser DialogPresenter through update.
 */
public class PollListActivity extends Activity implements ImageRetrievalListener, PollVotesListener, AccountLookupListener, AccountCreationListener,
ProfileCreatedListener, Observer {
	
	/**
	 * Set in onCreate before the fragment is added; onActivityResult, onOptionsItemSelected and
	 * update use it to look up the fragment by its "PollsFragment" tag.
	 */
	private FragmentManager fragmentManager;
	private UserProfileTask userProfileTask;
	/**
	 * Static, so its value is shared by every instance of this activity in the process.
	 * loadUserProfile sets it true and the finally block of onUserProfileRetrieved sets it false.
	 * While it is true, onOptionsItemSelected only shows a toast.
	 */
	private static boolean userProfileLoading = false;
	private InsertUserProfileTask createProfileTask;
	
	private Bundle intentExtras = null;
	/**
	 * Set from the "IntentLaunchPollKey" extra in onCreate; onPollVotesRetrieved turns it into the
	 * "messageLoad" string it passes on.
	 */
	private Long launchPollKey = null;
	/**
	 * Set from "IsMyPollKey" in onCreate and unboxed in onCreate and onPollVotesRetrieved, so
	 * those paths rely on launch extras having been present.
	 */
	private Boolean isMyPoll = null;
	
	private GetPollAndCanVoteAsyncTask pollFetchTask = null;
	/**
	 * Set true just before the poll fetch starts in onCreate, so a second fetch is not started
	 * while one is pending. It is reset in onPollAndCanVoteRetrieved only when the result is
	 * non-null.
	 */
	private boolean pollFetchInProgress = false;
	/**
	 * Created lazily on the first "action_votrs" tap, with this activity registered as its
	 * observer, and then reused so the observer is added only once.
	 */
	private DialogPresenter followsMenu = null;
	
	/**
	 * Sends a notification tap to a screen according to its "notificationType" extra. NewComment,
	 * NewReply and NewMention open NotificationsActivity page 2, and NewVote opens page 1.
	 * NewFollower and the four District member, invite, join-request and join-response types open
	 * page 3, while PollClosed and NewPollInDistrict open page 0. Each branch first hides the
	 * matching cached notification. Notification screens use request code 1005 and AnswerActivity
	 * uses 2, so onActivityResult can tell them apart.
	 */
	private void handleNotificationIntent(Intent intent) {
		try {
			if (intent != null) {
				Bundle notificationBundle = intent.getExtras();

				if (notificationBundle != null) {
					String notificaitonType = notificationBundle.getString("notificationType");

					// A null or empty type matches no branch, so nothing is hidden or launched.
					if (notificaitonType != null && !notificaitonType.equals("")) {
						if (notificaitonType.equals("NewComment")) {
							// Bundle.getInt returns 0 when the key is missing, and the clear
							// methods skip an id of 0, so a missing id hides nothing but the
							// screen still opens.
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearNewCommentNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 2);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("NewReply")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearNewReplyNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 2);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("NewMention")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearNewMentionNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 2);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("NewPoll")) {
							// getBoolean defaults to false, so a missing "IsMultiplePolls" is
							// treated as a single poll.
							Boolean isMultiplePolls =  notificationBundle.getBoolean("IsMultiplePolls");
							Integer notificationId = notificationBundle.getInt("NotificationId");
							String messageLoad = notificationBundle.getString("messageLoad");

							clearNewPollNotification(notificationId);

							// canVote stays false unless "messageLoad" holds a poll id. A
							// non-numeric value makes Long.valueOf throw, which the outer catch
							// logs, and then no screen is opened.
							Boolean canVote = false;
							if (messageLoad != null && !messageLoad.equals("")) {
								canVote = CurrentUser.getInstance().canVoteOnPollId(Long.valueOf(messageLoad));
							}
							
							// Example: IsMultiplePolls false, messageLoad "42", and the user can
							// vote on poll 42, so AnswerActivity opens with "messageLoad" "42". If
							// either condition fails, NotificationsActivity opens at page 0.
							if (!isMultiplePolls && canVote) {
								Intent notificationIntent = new Intent(PollListActivity.this, AnswerActivity.class);
								notificationIntent.putExtra("notificationIsSource", true);
								notificationIntent.putExtra("messageLoad", messageLoad);
								startActivityForResult(notificationIntent, 2);
							} else {
								Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
								notificationIntent.putExtra("NotificationsPageKey", 0);
								startActivityForResult(notificationIntent, 1005);
							}
						} else if (notificaitonType.equals("NewVote")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearNewVoteNotification( notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 1);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("NewFollower")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearNewFollowerNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 3);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("PollClosed")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearPollClosedNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 0);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("DistrictMemberJoin")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearDistrictMemberJoinNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 3);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("DistrictInvite")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearDistrictInviteNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 3);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("NewPollInDistrict")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearNewDistrictPollNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 0);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("DistrictJoinRequest")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearDistrictJoinRequestNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 3);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("DistrictJoinResponse")) {
							Integer notificationId = notificationBundle.getInt("NotificationId");
							clearDistrictJoinResponseNotification(notificationId);

							Intent notificationIntent = new Intent(PollListActivity.this, NotificationsActivity.class);
							notificationIntent.putExtra("NotificationsPageKey", 3);
							startActivityForResult(notificationIntent, 1005);
						} else if (notificaitonType.equals("GenericMessage")) {

						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure in the routing is logged locally and to Crashlytics, and the activity
			// stays on the list.
			ex.printStackTrace();

			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollsListActivity::processNotifcations");
		}
	}
	
	/**
	 * Each clear method follows the same pattern. It skips a null or 0 id, then opens a
	 * VotrCacheHelper and calls hideNotifications with the id and the type string that
	 * handleNotificationIntent matched. Failures are logged and reported to Crashlytics under
	 * their own "current_action" label. onResume cancels status-bar notifications from what
	 * remains in that cache, so an entry hidden here is not cancelled there.
	 */
	private void clearNewReplyNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "NewReply");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleRepliesFromDatabase");
			}
		}
	}
	
	/**
	 * AppConstants.hintsShown is read as a static field, so resetting it affects every reader in
	 * the process, not just this activity.
	 */
	private void resetHintsShown() {
		AppConstants.hintsShown = false;
	}
	
	/**
	 * Hides the "NewComment" entry; the Crashlytics label is the same one
	 * clearNewReplyNotification uses.
	 */
	private void clearNewCommentNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "NewComment");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleRepliesFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "NewVote" entry for the given id.
	 */
	private void clearNewVoteNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "NewVote");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleVotesFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "NewFollower" entry for the given id.
	 */
	private void clearNewFollowerNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "NewFollower");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleFollowersFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "PollClosed" entry for the given id.
	 */
	private void clearPollClosedNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "PollClosed");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleClosedPollsFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "NewPoll" entry; called before the can-vote check, so the entry is hidden
	 * whichever screen opens.
	 */
	private void clearNewPollNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "NewPoll");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisiblePollsFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "NewMention" entry for the given id.
	 */
	private void clearNewMentionNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "NewMention");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleMentionsFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "DistrictMemberJoin" entry for the given id.
	 */
	private void clearDistrictMemberJoinNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "DistrictMemberJoin");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleNewDistrictMemberFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "NewPollInDistrict" entry; its type string differs from the method name.
	 */
	private void clearNewDistrictPollNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "NewPollInDistrict");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleNewDistrictPollsFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "DistrictInvite" entry for the given id.
	 */
	private void clearDistrictInviteNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "DistrictInvite");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleDistrictInvitesFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "DistrictJoinRequest" entry for the given id.
	 */
	private void clearDistrictJoinRequestNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "DistrictJoinRequest");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleDistrictJoinRequestsFromDatabase");
			}
		}
	}
	
	/**
	 * Hides the "DistrictJoinResponse" entry for the given id.
	 */
	private void clearDistrictJoinResponseNotification(Integer notificationId) {
		if (notificationId != null && !notificationId.equals(0)) {
			try {
				VotrCacheHelper cacheHelper = new VotrCacheHelper(this);
				cacheHelper.hideNotifications(notificationId, "DistrictJoinResponse");
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::clearVisibleDistrictJoinResponseFromDatabase");
			}
		}
	}
	
	/**
	 * Starts an async lookup of the profile for the current user's email; the result comes back in
	 * onUserProfileRetrieved. A new task object is built on each call.
	 */
	public void loadUserProfile() {
		try {
			userProfileTask = new UserProfileTask();
			String[] profileRequestParamsList = {CurrentUser.getInstance().getEmail()};
			userProfileTask.listener = this;
			userProfileTask.execute(profileRequestParamsList);
			
			// Set only after execute returns, so if building or starting the task throws, the flag
			// stays as it was and the menu is not blocked.
			userProfileLoading = true;
		} catch (Exception ex) {
			ex.printStackTrace();

			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollsListActivity::getUserProfile");
		}
	}
	
	/**
	 * Stores the image only when no profile image is saved yet, so the first saved image is kept
	 * and later ones are dropped. A null image is ignored, and failures are printed but not sent
	 * to Crashlytics.
	 */
	@Override
	public void onImageRetrieved(Bitmap image) {
		try {
			if (image != null && !CommonUtils.doesProfileImageExist(this)) {
				CommonUtils.saveProfileImage(this, image);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Picks results or answer for launchPollKey from the votes list. The user's own poll always
	 * goes to results. Otherwise it goes to results only if CommonUtils.hasUserVoted finds the
	 * user's vote in the items. A null list or null items leave isAnswered false, so
	 * AnswerActivity opens.
	 */
	@Override
	public void onPollVotesRetrieved(SubmissionList submissionList) {
		try {
			boolean isAnswered = false;
			
			if (submissionList != null) {
				if (!isMyPoll) {
					if (submissionList.getItems() != null) {
						isAnswered = CommonUtils.hasUserVoted(submissionList.getItems());
					}
				} else {
					isAnswered = true;
				}
			}
			
			if (isAnswered) {
				// Launch Results
				Intent notificationIntent = new Intent(PollListActivity.this, ResultsActivity.class);
				notificationIntent.putExtra("notificationIsSource", true);
				// Both targets receive the poll key as a decimal string under "messageLoad" with
				// request code 2, matching the launch paths in onCreate.
				notificationIntent.putExtra("messageLoad", launchPollKey.toString());
				startActivityForResult(notificationIntent, 2);
			} else {
				// Launch Answer
				Intent notificationIntent = new Intent(PollListActivity.this, AnswerActivity.class);
				notificationIntent.putExtra("notificationIsSource", true);
				notificationIntent.putExtra("messageLoad", launchPollKey.toString());
				startActivityForResult(notificationIntent, 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollsListActivity::onPollVotesRetrieved::Votes on poll retrieved");
		}
	}
	
	/**
	 * Handles the result of the profile lookup. No items means no profile exists yet, so it builds
	 * one from CurrentUser with zeroed counters and the current time for joined and last-online,
	 * then inserts it through InsertUserProfileTask. Otherwise it copies the first profile's
	 * description into CurrentUser, and an inactive profile gets a dialog that cannot be cancelled
	 * and closes the activity. A null result does nothing besides clearing the loading flag.
	 */
	@Override
	public void onUserProfileRetrieved(ProfilePage result) {
		try {
			if (result != null) {
				if (result.getItems() == null) {
					// User is new, create profile
					UserProfile newUserProfile = new UserProfile();
					newUserProfile.setEmail(CurrentUser.getInstance().getEmail());
					newUserProfile.setUserName(CurrentUser.getInstance().getDisplayName());
					newUserProfile.setActive(true);
					newUserProfile.setDescription(getString(R.string.profile_edit_default_description));
					newUserProfile.setJoinedTimestamp(new Date().getTime());
					newUserProfile.setLastOnline(new Date().getTime());
					newUserProfile.setLocation("Not Implemented");
					// These fixed values, 999 here and 111 for the account type below, are written
					// as they are for every newly created profile.
					newUserProfile.setSecurityLevel(999);
					newUserProfile.setTotalFollowers(0);
					newUserProfile.setTotalFollowing(0);
					newUserProfile.setTotalSubmissions(0);
					newUserProfile.setTotalVotes(0);
					newUserProfile.setVerified(true);
					newUserProfile.setSubscribed(true);
					
					newUserProfile.setAccountType(111);
					newUserProfile.setPassword(null);
					newUserProfile.setFirstName(CurrentUser.getInstance().getFirstName());
					newUserProfile.setLastName(CurrentUser.getInstance().getLastName());
					// The stored bitmap is turned into bytes so it travels with the insert
					// request.
					newUserProfile.setProfileImage(CommonUtils.convertBitmapToByteArray(CurrentUser.getInstance().getProfileBitmap(this)));
					
					createProfileTask = new InsertUserProfileTask();
					UserProfile[] userProfileList = {newUserProfile};
					createProfileTask.listener = this;
					createProfileTask.execute(userProfileList);
				} else {
					// Only the first item is used, even if the lookup returns several.
					UserProfile createdUserProfile = (UserProfile) result.getItems().get(0);
					CurrentUser.getInstance().setDescription(createdUserProfile.getDescription());
					if (!createdUserProfile.getActive()) {
						AlertDialog responseDialog = new AlertDialog.Builder(PollListActivity.this)
						.setCancelable(false).setIcon(R.drawable.ic_action_error_dark)
						.setTitle(R.string.error_banned_user_dialog_title).setMessage(R.string.error_banned_user_dialog_body)
						.setPositiveButton(R.string.error_banned_user_dialog_ok, new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollsListActivity::onUserProfileRetrieved");
		} finally {
			// Runs on every path, including null results and exceptions, so the options menu is
			// unblocked once the lookup answers.
			userProfileLoading = false;
		}
	}
	
	/**
	 * The insert task's callback; the key the server assigned becomes CurrentUser's id. A null
	 * result leaves the id unchanged.
	 */
	@Override
	public void onUserProfileCreated(UserProfile createdUserProfile) {
		if (createdUserProfile != null) {
			Log.d("PollsListActivity", "User profile created.");
			CurrentUser.getInstance().setUserId(createdUserProfile.getKey());
		}
	}
	
	/**
	 * Receives a two-element array, the Poll at index 0 and the can-vote Boolean at index 1. A
	 * null array shows an error toast. Otherwise the poll is handed to the target screen through
	 * its static setCurrentPoll before launch, and the poll type is copied into "PollTypeKey".
	 */
	@Override
	public void onPollAndCanVoteRetrieved(Object[] pollAndCanVoteResult) {
		if (pollAndCanVoteResult == null) {
			// retrieving poll and canVote failed.
			Toast.makeText(this, getString(R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
		} else {
			try {
				Poll pollToLoad = (Poll) pollAndCanVoteResult[0];
				// A result with the wrong types or fewer than two elements throws here, which the
				// catch logs.
				Boolean canVote = (Boolean) pollAndCanVoteResult[1];
				
				// True opens AnswerActivity and false opens ResultsActivity, both with request
				// code 2.
				if (canVote) {
					// proceed to vote activity
					AnswerActivity.setCurrentPoll(pollToLoad);
					Intent voteLaunchIntent = new Intent(PollListActivity.this, AnswerActivity.class);
					// Poll types 200 to 207 are copied unchanged. For example, type 203 gives
					// PollTypeKey 203. Any other type, such as 208, shows the upgrade toast and
					// returns before the launch, although the finally block still clears
					// pollFetchInProgress.
					switch (pollToLoad.getPollType()) {
						case 200:
							voteLaunchIntent.putExtra("PollTypeKey", 200);
						break;
						case 201:
							voteLaunchIntent.putExtra("PollTypeKey", 201);
						break;
						case 202:
							voteLaunchIntent.putExtra("PollTypeKey", 202);
						break;
						case 203:
							voteLaunchIntent.putExtra("PollTypeKey", 203);
						break;
						case 204:
							voteLaunchIntent.putExtra("PollTypeKey", 204);
						break;
						case 205:
							voteLaunchIntent.putExtra("PollTypeKey", 205);
						break;
						case 206:
							voteLaunchIntent.putExtra("PollTypeKey", 206);
						break;
						case 207:
							voteLaunchIntent.putExtra("PollTypeKey", 207);
						break;
						default:
							Toast.makeText(PollListActivity.this, getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Only the answer intent sets this extra, to false; the results intent leaves
					// it out.
					voteLaunchIntent.putExtra("notificationIsSource", false);
					
					startActivityForResult(voteLaunchIntent, 2);
				} else {
					// proceed to results activity
					ResultsActivity.setCurrentPoll(pollToLoad);
					Intent resultsLaunchIntent = new Intent(PollListActivity.this, ResultsActivity.class);
					// The same 200 to 207 mapping as the answer branch, with the same toast and
					// early return for other types.
					switch (pollToLoad.getPollType()) {
						case 200:
							resultsLaunchIntent.putExtra("PollTypeKey", 200);
						break;
						case 201:
							resultsLaunchIntent.putExtra("PollTypeKey", 201);
						break;
						case 202:
							resultsLaunchIntent.putExtra("PollTypeKey", 202);
						break;
						case 203:
							resultsLaunchIntent.putExtra("PollTypeKey", 203);
						break;
						case 204:
							resultsLaunchIntent.putExtra("PollTypeKey", 204);
						break;
						case 205:
							resultsLaunchIntent.putExtra("PollTypeKey", 205);
						break;
						case 206:
							resultsLaunchIntent.putExtra("PollTypeKey", 206);
						break;
						case 207:
							resultsLaunchIntent.putExtra("PollTypeKey", 207);
						break;
						default:
							Toast.makeText(PollListActivity.this, getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
						return;
					}
					
					startActivityForResult(resultsLaunchIntent, 2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::onPollAndCanVoteRetrieved");
			} finally {
				// Clears the guard on every non-null outcome, including the early returns and
				// exceptions, so a later launch can fetch again.
				pollFetchInProgress = false;
			}
		}
	}
	
	/**
	 * Passes every result to the active Facebook Session first, then updates the polls fragment
	 * according to the request code. If the fragment is not attached, those updates are skipped
	 * and only the log lines and toasts remain.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		
		Fragment myFragment = (Fragment) fragmentManager.findFragmentByTag("PollsFragment");
		switch (requestCode) {
			// Request code 2 comes back from the answer and results screens this class opens.
			case 2:
				// Arrived back from answering or viewing a poll
				if (resultCode == RESULT_CANCELED) {
					Log.d("PollsListActivity", "Canceled from activity that was launched by notification.");
				} else if (resultCode == RESULT_OK) {
					// The vote was submitted and we received the information about it
					if (data != null) {
						Log.d("PollsListActivity", "Returned from voting sequence");
						// Both keys must be present; getLongExtra then reads them, with 0 as the
						// default.
						if (data.hasExtra("PollKey") && data.hasExtra("SubmissionKey")) {
							if (myFragment != null) {
								Long pollKey = data.getLongExtra("PollKey", 0L);
								Long submissionKey = data.getLongExtra("SubmissionKey", 0L);
								
								((PollsFragment) myFragment).setAnswerReturned(true);
								((PollsFragment) myFragment).setVotePollId(pollKey);
								((PollsFragment) myFragment).setSubmissionId(submissionKey);
							}
						}
					}
				} else if (resultCode == 999002) {
					// There was an error submitting the vote
					Toast.makeText(PollListActivity.this, getString(R.string.error_vote_not_submitted), Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Request code 1001 comes from AskActivity. The custom result 999001 shows a "poll not
			// submitted" toast.
			case 1001:
				if (resultCode == RESULT_CANCELED) {
					if (myFragment != null) {
						((PollsFragment) myFragment).setBookmarkChanged(true);
					}
				} else if (resultCode == 999001) {
					Toast.makeText(PollListActivity.this, getString(R.string.error_poll_not_submitted), Toast.LENGTH_SHORT).show();
				} else if (resultCode == RESULT_OK) {
					// -1 is replaced with the "messageLoad" extra, defaulting to 0, or with 0 when
					// data is null, before the fragment is notified.
					Long createdPollKey = -1L;
					
					if (myFragment != null) {
						PollsFragment fragment = (PollsFragment) myFragment;
						if (data != null) {
							createdPollKey = data.getLongExtra("messageLoad", 0L);
							String pollQuestion = data.getStringExtra("pollQuestion");
							// Defaults to true, so when the extra is missing, followers are not
							// notified.
							Boolean isPollAnonymous = data.getBooleanExtra("pollIsAnonymous", true);
							
							// A poll sent to a custom district notifies that district's members.
							// Otherwise, followers are notified only for a poll that is not
							// anonymous.
							if (data.getBooleanExtra("pollSubmittedToCustomDistrict", false)) { // poll submitted to custom district
								Long districtKey = data.getLongExtra("customDistrictKey", -1L);
								String districtName = data.getStringExtra("customDistrictName");
								
								fragment.notifyDistrictMembers(createdPollKey, pollQuestion, districtKey, districtName);
							} else {
								if (!isPollAnonymous) {
									fragment.notifyFollowers(createdPollKey, pollQuestion);
								}
							}
						} else {
							createdPollKey = 0L;
						}
						
						// Reload and the post-count update happen even when data is null, as long
						// as the fragment exists.
						fragment.setNeedsReload(true);
						
						UserProfileManager profileManager = new UserProfileManager(CurrentUser.getInstance().getEmail());
						profileManager.updateTotalPosts();
					}
				}
				
				break;
			// Request code 1005 comes from NotificationsActivity. Cancel requests a refresh, and
			// OK with both keys sets up the same vote-return flags as request code 2.
			case 1005:
				if (resultCode == RESULT_CANCELED) {
					Log.d("PollsListActivity", "Back from notifications activity.");
					if (myFragment != null) {
						((PollsFragment) myFragment).setRefreshRequested(true);
					}
				} else if (resultCode == RESULT_OK) {
					if (data != null) {
						if (data.hasExtra("PollKey") && data.hasExtra("SubmissionKey")) {
							if (myFragment != null) {
								Long pollKey = data.getLongExtra("PollKey", 0L);
								Long submissionKey = data.getLongExtra("SubmissionKey", 0L);
								
								((PollsFragment) myFragment).setAnswerReturned(true);
								((PollsFragment) myFragment).setVotePollId(pollKey);
								((PollsFragment) myFragment).setSubmissionId(submissionKey);
							}
						}
					}
				}
				
				break;
			// Request code 1007 handles OK like 1005, but on cancel it marks the fragment's cache
			// stale instead.
			case 1007:
				if (resultCode == RESULT_CANCELED) {
					if (myFragment != null) {
						((PollsFragment) myFragment).setCacheStale(true);
					}
				} else if (resultCode == RESULT_OK) {
					if (data != null) {
						if (data.hasExtra("PollKey") && data.hasExtra("SubmissionKey")) {
							if (myFragment != null) {
								Long pollKey = data.getLongExtra("PollKey", 0L);
								Long submissionKey = data.getLongExtra("SubmissionKey", 0L);
								
								((PollsFragment) myFragment).setAnswerReturned(true);
								((PollsFragment) myFragment).setVotePollId(pollKey);
								((PollsFragment) myFragment).setSubmissionId(submissionKey);
							}
						}
					}
				}
				
				break;
			// Request codes 1011, 1012 and 1014 update the fragment whatever the result code.
			case 1011:
			case 1012:
				if (myFragment != null) {
					((PollsFragment) myFragment).setFollowersChanged(true);
				}
				
				break;
			// Request code 1014 flags a profile change whatever the result code.
			case 1014:
				if (myFragment != null) {
					((PollsFragment) myFragment).setProfileChanged(true);
				}
				
				break;
			// Request code 1006 acts only on cancel, marking a deleted bookmark.
			case 1006:
				if (resultCode == RESULT_CANCELED) {
					Log.d("PollsListActivity", "Back from announcement activity");
					if (myFragment != null) {
						((PollsFragment) myFragment).setBookmarkDeleted(true);
					}
				}
				
				break;
			// Request code 1008 acts only on cancel, marking a poll deleted.
			case 1008:
				if (resultCode == RESULT_CANCELED) {
					if (myFragment != null) {
						((PollsFragment) myFragment).markPollDeleted(true);
					}
				}
				
				break;
		}
	}
	
	/**
	 * Sets up the screen in a fixed order: it reads the launch extras and may open a poll screen,
	 * attaches the fragment, starts the profile lookup, and then routes notification extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hide the action bar icon
		getActionBar().setIcon(R.color.transparent);
		
		setContentView(R.layout.activity_poll_list);
		
		intentExtras = getIntent().getExtras();
		boolean resultIsSource = false;
		
		if (intentExtras != null) {
			// getLong and getBoolean return 0 and false for missing keys, so launchPollKey is not
			// null here. A missing key shows up as 0, which the check below rejects.
			launchPollKey = intentExtras.getLong("IntentLaunchPollKey");
			isMyPoll = intentExtras.getBoolean("IsMyPollKey");
			resultIsSource = intentExtras.getBoolean("notificationIsSource");
			
			// Launches from a shared poll only when a key is present and the intent did not come
			// from a notification, since notification intents go to handleNotificationIntent
			// instead.
			if (launchPollKey != null && launchPollKey != 0 && !resultIsSource) {
				try {
					// The user's own poll always opens results.
					if (isMyPoll) {
						Intent voteLaunchIntent = new Intent(PollListActivity.this, ResultsActivity.class);
						voteLaunchIntent.putExtra("notificationIsSource", true);
						voteLaunchIntent.putExtra("messageLoad", launchPollKey.toString());
						startActivityForResult(voteLaunchIntent, 2);
					} else {
						// Example: key 42 is known locally and the user can vote, so
						// AnswerActivity opens with "messageLoad" "42". If the user cannot vote,
						// ResultsActivity opens.
						if (CurrentUser.getInstance().pollExists(launchPollKey)) {
							Log.d("PollsListActivity", "Poll Exists in the app");
							// Poll Exists
							Intent voteLaunchIntent = null;
							if (!CurrentUser.getInstance().canVoteOnPollId(launchPollKey)) {
								voteLaunchIntent = new Intent(PollListActivity.this, ResultsActivity.class);
								voteLaunchIntent.putExtra("notificationIsSource", true);
								voteLaunchIntent.putExtra("messageLoad", launchPollKey.toString());
							} else {
								voteLaunchIntent = new Intent(PollListActivity.this, AnswerActivity.class);
								voteLaunchIntent.putExtra("notificationIsSource", true);
								voteLaunchIntent.putExtra("messageLoad", launchPollKey.toString());
							}
							
							if (voteLaunchIntent != null) {
								startActivityForResult(voteLaunchIntent, 2);
							}
						} else {
							// An unknown poll is fetched from the server;
							// onPollAndCanVoteRetrieved picks the screen once the fetch returns.
							if (!pollFetchInProgress) {
								Log.d("PollsListActivity", "Poll doesn't exist in the app");
								pollFetchInProgress = true;
								pollFetchTask = new GetPollAndCanVoteAsyncTask();
								pollFetchTask.listener = this;
								Long[] params = {launchPollKey};
								pollFetchTask.execute(params);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();

					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "PollsListActivity::onCreate::Trying to launch from a received share");
				}
			}
		}
		
		fragmentManager = getFragmentManager();
		
		// After a re-creation the FragmentManager restores the existing fragment, so adding
		// another one here would create a second copy.
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction().add(R.id.container, new PollsFragment(), "PollsFragment").commit();
		}
		
		// Runs on every creation, including re-creations, and blocks the options menu until the
		// lookup answers.
		loadUserProfile();
		
		// Notification intents are routed only after the fragment has been added and the profile
		// lookup has started.
		if (resultIsSource) {
			handleNotificationIntent(getIntent());
		}
	}

	/**
	 * Returns true without adding any items to the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("PollsListActivity", "Inside activity menu inflater");
		
		return true;
	}
	
	/**
	 * Runs on every destroy, including re-creation after a configuration change, so hintsShown
	 * is false afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		resetHintsShown();
	}
	
	/**
	 * Handles a new intent delivered to the running activity, passing it on only when
	 * "notificationIsSource" is true. setIntent is not called, so getIntent keeps returning the
	 * intent that created the activity.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (intent != null) {
			try {
				Bundle notificationBundle = intent.getExtras();
				if (notificationBundle != null) {
					if (notificationBundle.containsKey("notificationIsSource")) {
						if (notificationBundle.getBoolean("notificationIsSource")) {
							handleNotificationIntent(intent);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();

				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", "PollsListActivity::processNotifcations");
			}
		}
	}
	
	/**
	 * The item ids are checked one by one. While the profile is still loading, every item only
	 * shows a toast. super.onOptionsItemSelected is called in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		
		if (userProfileLoading) {
			Toast.makeText(this, R.string.error_retrieving_user_profile, Toast.LENGTH_SHORT).show();
		} else {
			if (id == R.id.action_invite) {
				startActivity(new Intent(this, AddContactsActivity.class));
			}
			
			if (id == R.id.action_notifications) {
				startActivityForResult(new Intent(this, NotificationsActivity.class), 1005);
			}
			
			if (id == R.id.action_settings) {
				startActivity(new Intent(this, CombinedSettingsActivity.class));
			}
			
			if (id == R.id.action_feedback) {
				Log.d("PollsListActivity", "Feedback Form will launch here");
				startActivityForResult(new Intent(this, FeedbackActivity.class), 1011);
			}
			
			if (id == R.id.action_privacy_policy) {
				Intent policyIntent = new Intent(this, WebDisplayActivity.class);
				policyIntent.putExtra("UrlToViewKey", getString(R.string.privacy_policy_url));
				startActivity(policyIntent);
			}
			
			if (id == R.id.action_signout) {
				// If the Google client is connected, it clears the default account and reconnects,
				// then returns to MainActivity. Otherwise, only accounts of type 222 are signed
				// out, by setting the token to -1. Any other account type does nothing.
				if (MainActivity.googleApiClient.isConnected()) {
					com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
					MainActivity.googleApiClient.disconnect();
					MainActivity.googleApiClient.connect();
					startActivity(new Intent(this, MainActivity.class));
					finish();
				} else {
					if (222 == CurrentUser.getInstance().getAccountType()) {
						CurrentUser.getInstance().setSignedInToken(-1L);
						startActivity(new Intent(this, MainActivity.class));
						finish();
					}
				}
			}
			
			if (id == R.id.action_refresh) {
				Fragment pollsFragmentRef = (Fragment) fragmentManager.findFragmentByTag("PollsFragment");
				if (pollsFragmentRef != null) {
					((PollsFragment) pollsFragmentRef).reloadCurrentSort();
				}
			}
			
			// Request code 1001 lets onActivityResult pass the new poll's details to the fragment.
			if (id == R.id.actions_ask) {
				startActivityForResult(new Intent(this, AskActivity.class), 1001);
			}
			
			// The chooser's choice comes back through update.
			if (id == R.id.action_votrs) {
				if (followsMenu == null) {
					followsMenu = new DialogPresenter(PollListActivity.this);
					followsMenu.addObserver(PollListActivity.this);
				}
				
				followsMenu.showFollowChooser();
			}
			
			if (id == R.id.action_my_profile) {
				Fragment pollsFragmentRef = (Fragment) fragmentManager.findFragmentByTag("PollsFragment");
				if (pollsFragmentRef != null) {
					((PollsFragment) pollsFragmentRef).viewUserProfile(CurrentUser.getInstance().getEmail());
				}
			}
			
			if (id == R.id.action_ambassador) {
				startActivity(new Intent(PollListActivity.this, AmbassadorActivity.class));
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Cancels status-bar entries still listed in the local notification cache each time the screen
	 * resumes. A null or empty list skips the NotificationManager lookup.
	 */
	@Override
	protected void onResume() {
		Log.d("PollsListActivity", "onResume");
		
		super.onResume();
		
		try {
			VotrCacheHelper dbHelper = new VotrCacheHelper(this);
			List<NotificationModel> notifications = dbHelper.getNotifications();
			if (notifications != null && notifications.size() > 0) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Cancels the status-bar notification for every type and id still in the cache. Entries
				// already deleted by the clear methods are no longer cancelled here.
				for (NotificationModel model : notifications) {
					notificationManager.cancel(model.getType(), model.getNotificationId());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "PollsListActivity::onResume:Trying to clear notifications from status bar");
		}
	}
	
	/**
	 * Receives the chooser's choice as an Integer. Only notifications from a DialogPresenter are
	 * handled, and values not listed below are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof DialogPresenter) {
			int result = (Integer) data;

			switch (result) {
				// Choice 5 opens AddFollowersActivity with request code 1012, unless the fragment
				// is still busy, in which case a toast is shown instead. Nothing happens if the
				// fragment is missing.
				case 5:
					Fragment pollsFragmentRef = (Fragment) fragmentManager.findFragmentByTag("PollsFragment");
					if (pollsFragmentRef != null) {
						if (((PollsFragment) pollsFragmentRef).busy) {
							Toast.makeText(PollListActivity.this, getString(R.string.retrieving_follows_list), Toast.LENGTH_SHORT).show();
						} else {
							startActivityForResult(new Intent(this, AddFollowersActivity.class), 1012);
						}
					}
				break;
				// Choice 6 opens AddContactsActivity without waiting for a result.
				case 6:
					startActivity(new Intent(this, AddContactsActivity.class));
				break;
				case 100:
					try {
						getString(R.string.facebook_app_link);
						getString(R.string.facebook_story_graphic);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					break;
			}

		}

	}
}
