/*
 * Shows the locally cached notifications in a list narrowed to one of four groups of notification
 * types, and routes each tapped row or row action to another screen or to a background task. The
 * group is chosen by the header buttons or by a horizontal swipe. onResume applies fonts, reads
 * the discard-after-read preference and reloads. updateFilterView sets notificationTypes and the
 * highlighted header button, then loadNotifications queries VotrCacheHelper and hands the rows to
 * NotificationAdapter. Background tasks report back through the listener callbacks, and flags such
 * as isJoinResponsePending, isInvitationPending and isCheckingVote stop a second request of the
 * same kind while one is running.
 */
package com.zenvirio.app.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapter.NotificationAdapter;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.data.membership.MembershipListResponse;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.InvitationListener;
import com.zenvirio.listeners.JoinResponseListener;
import com.zenvirio.listeners.MembershipListener;
import com.zenvirio.listeners.NotificationDiscardListener;
import com.zenvirio.listeners.NotificationSelectListener;
import com.zenvirio.listeners.PollAnswerListener;
import com.zenvirio.listeners.PollCheckListener;
import com.zenvirio.listeners.ProfileCreatedListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.Membership;
import com.zenvirio.model.NotificationModel;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.notification.task.DistrictJoinResponseNotificationTask;
import com.zenvirio.tasks.CreateVoteAsyncTask;
import com.zenvirio.tasks.GetPollAndCanVoteAsyncTask;
import com.zenvirio.tasks.GetUserProfileAsyncTask;
import com.zenvirio.tasks.LoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment which displays the user's unread notifications, filtered by type.
 */
public class NotificationsFragment extends Fragment implements AdapterView.OnItemClickListener, MembershipListener,
        PollCheckListener, InvitationListener, NotificationDiscardListener, JoinResponseListener,
        PollAnswerListener, NotificationSelectListener, DialogInterface.OnClickListener, ProfileCreatedListener, View.OnClickListener, View.OnTouchListener {

    private View rootView = null;
    private RelativeLayout everythingLayout;
    private TypefaceProvider typefaceProvider = null;
    private TextView discardAllLabel = null;
    private ImageButton discardAllButton = null;
    private ListView notificationList = null;
    /**
     * Rows for the current filter as returned by the cache. It is null until the first load and is
     * replaced, not merged, on every load.
     */
    private List<NotificationModel> notificationItems = null;
    private NotificationAdapter notificationsAdapter = null;
    private LinearLayout listHeader = null;
    private ImageButton newPollsButton = null;
    private ImageButton newVotesButton = null;
    private ImageButton newCommentsButton = null;
    private ImageButton newFollowersButton = null;
    private ImageView emptyPic = null;
    private TextView emptyText = null;
    /**
     * When true, tapping a row also discards it from the cache. It is read from shared preferences
     * on each onResume and defaults to false.
     */
    private boolean discardAfterRead = false;
    /**
     * Types passed to the cache query. updateFilterView overwrites it for the chosen filter index
     * before each load, so this initial pair only matters for the first load in onResume.
     */
    private String[] notificationTypes = {"NewPoll", "PollClosed"};
    /**
     * Selected filter group: 0 polls, 1 votes, 2 comments, 3 followers and district notices.
     * Values outside 0 to 3 fall to the default branch of updateFilterView.
     */
    private int filterIndex = 0;
    /**
     * True while a join response request is running. It is set in onJoinResponseClicked and
     * cleared in onMembershipApproved.
     */
    private boolean isJoinResponsePending = false;
    private LoadTask joinResponseTask = null;
    private DistrictJoinResponseNotificationTask membershipTask = null;
    /**
     * True while an invitation acceptance is running. It is set in onAcceptInvitationClicked and
     * cleared in onInvitationResponded.
     */
    private boolean isInvitationPending = false;
    private CreateVoteAsyncTask acceptInvitationTask = null;
    /**
     * Cleared in the finally block of onMembershipsLoaded.
     */
    private boolean isLoading = false;
    private GetUserProfileAsyncTask pollLoadTask = null;
    /**
     * True while a poll and vote-right check started from a NewPoll row is running. It keeps
     * repeated taps from starting more checks.
     */
    private boolean isCheckingVote = false;
    GetPollAndCanVoteAsyncTask voteCheckTask = null;
    /**
     * Indeterminate dialog shown during the poll check. onPollAndCanVoteRetrieved,
     * onMembershipsLoaded and onStop dismiss it when it is showing.
     */
    ProgressDialog progressDialog = null;
    /**
     * Notification whose row started the running join response. onJoinResponseSent discards it on
     * success so the row leaves the list.
     */
    private NotificationModel pendingJoinNotification = null;
    /**
     * Notification whose row started the running invitation acceptance. onInvitationResponded
     * discards it when the acceptance returns a membership.
     */
    private NotificationModel pendingInviteNotification = null;

    /**
     * Reads the discard-after-read flag from the app's private preferences. A missing key gives
     * false. On any exception the previous value is kept and the error is reported to Crashlytics.
     */
    private void loadDiscardPreference() {

        try {

            SharedPreferences preferences = getActivity().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
            if (preferences != null) {

                discardAfterRead = preferences.getBoolean("DiscardNotification", false);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            Crashlytics.logException(ex);
            Crashlytics.setString("current_action", "NotificationsFragment::getSharedPrefs");

        }
    }

    /**
     * Retrieves all unread notifications from database.
     */
    private void loadNotifications() {

        try {

            // The query uses the current notificationTypes, so callers must set the types before
            // calling this method.
            VotrCacheHelper cacheHelper = new VotrCacheHelper(getActivity());
            notificationItems = cacheHelper.getNotificationsByTypes(notificationTypes);
            // A null or empty result shows the empty picture and text. In that case the list's own
            // visibility is left as it was.
            if (notificationItems != null && notificationItems.size() > 0) {

                // Rows exist, so the empty state is hidden and the list is made visible.
                emptyPic.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.INVISIBLE);
                notificationList.setVisibility(View.VISIBLE);
            } else {

                emptyPic.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }

            // The adapter receives the result in every case, null and empty included, after the
            // visibility choice above.
            notificationsAdapter.setItems(notificationItems);

        } catch (Exception ex) {

            ex.printStackTrace();
            Crashlytics.logException(ex);
            Crashlytics.setString("current_action", "NotificationsFragment::getNotificationsFromDatabase");
        }
    }

    /**
     * Moves the filter one step around the ring 0-1-2-3 and reloads. Direction 1, a left-to-right
     * swipe, steps back and wraps 0 to 3. Direction 2 steps forward and wraps 3 to 0. For example,
     * at index 1, direction 1 gives 0 and direction 2 gives 2. Any other direction, or an index
     * outside 0 to 3, leaves the index as it is.
     */
    private void shiftFilter(int direction) {

        switch (direction) {

            case 1:

                // Left to right
                if (filterIndex == 0) {

                    filterIndex = 3;
                } else if (filterIndex == 3) {

                    filterIndex = 2;
                } else if (filterIndex == 2) {

                    filterIndex = 1;
                } else if (filterIndex == 1) {

                    filterIndex = 0;
                }

                break;

            case 2:

                // Right to left
                if (filterIndex == 0) {

                    filterIndex = 1;
                } else if (filterIndex == 1) {

                    filterIndex = 2;
                } else if (filterIndex == 2) {

                    filterIndex = 3;
                } else if (filterIndex == 3) {

                    filterIndex = 0;
                }

                break;
        }

        // Runs for every direction, so the list and the button highlights always match
        // filterIndex, even when the index did not change.
        updateFilterView();
    }

    /**
     * Shows a prompt before deleting all notifications.
     */
    private void confirmDiscardAll() {

        // With no rows under the current filter there is nothing to discard, so no prompt appears.
        if (notificationItems == null || notificationItems.size() == 0) {

            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage(getActivity().getString(R.string.delete_notifications_are_you_sure));
        // Both buttons go to onClick(DialogInterface, int), which acts only on the positive
        // button.
        alertDialog.setPositiveButton(getActivity().getString(R.string.yes), this);
        alertDialog.setNegativeButton(getActivity().getString(R.string.no), this);
        alertDialog.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_action_error));
        alertDialog.show();
    }

    /**
     * Applies the header font to the discard-all label and the body font to the empty-state text.
     * The TypefaceProvider is created once, on first use. A null font leaves that view's default,
     * and any exception is only printed.
     */
    private void applyTypefaces() {

        try {

            if (typefaceProvider == null) {

                typefaceProvider = new TypefaceProvider(getActivity());
            }

            // Load the different fonts
            Typeface titleFont = typefaceProvider.getHeaderTypeface();
            Typeface bodyFont = typefaceProvider.getBodyTypeface();

            // Each font is applied only when the provider returned one.
            if (titleFont != null) {

                // Apply header font
                discardAllLabel.setTypeface(titleFont);
            }

            if (bodyFont != null) {

                // Apply empty state font
                emptyText.setTypeface(bodyFont);
            }


        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Maps filterIndex to a set of notification types, reloads the list, and gives the chosen
     * header button the light grey background while the other three get the green one. An index
     * outside 0 to 3 falls to the default, which loads only NewPoll and PollClosed and highlights
     * the polls button.
     */
    private void updateFilterView() {

        switch (filterIndex) {

            case 0:

                // The polls group also includes polls created in a district.
                notificationTypes = new String[]{"NewPoll", "PollClosed", "NewPollInDistrict"};
                loadNotifications();

                newPollsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_light_grey));
                newVotesButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newCommentsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newFollowersButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                break;

            case 1:

                // The votes group has a single type.
                notificationTypes = new String[]{"NewVote"};
                loadNotifications();

                newPollsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newVotesButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_light_grey));
                newCommentsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newFollowersButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                break;

            case 2:

                // The comments group covers comments, replies and mentions.
                notificationTypes = new String[]{"NewComment", "NewReply", "NewMention"};
                loadNotifications();

                newPollsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newVotesButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newCommentsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_light_grey));
                newFollowersButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                break;

            case 3:

                // The followers group also holds all four district membership notification types.
                notificationTypes = new String[]{"NewFollower", "DistrictJoinRequest", "DistrictJoinResponse", "DistrictMemberJoin", "DistrictInvite"};
                loadNotifications();

                newPollsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newVotesButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newCommentsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newFollowersButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_light_grey));
                break;

            default:

                notificationTypes = new String[]{"NewPoll", "PollClosed"};
                loadNotifications();

                newPollsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_light_grey));
                newVotesButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newCommentsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                newFollowersButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
                break;
        }
    }

    /**
     * Only stores the index. It takes effect on the next updateFilterView, which onResume calls,
     * so setting it before the fragment resumes selects the first group shown.
     */
    public void setFilter(int filter) {

        this.filterIndex = filter;
    }

    /**
     * Converts each DistrictMembership into a Membership (id from its key, district key, join time
     * and status) and stores the list on CurrentUser. A null response or a null item list stores
     * null instead. The finally block clears isLoading and closes a showing progress dialog even
     * when the conversion throws.
     */
    @Override
    public void onMembershipsLoaded(MembershipListResponse response) {

        try {

            if (response != null && response.getItems() != null) {

                // An empty item list yields an empty list, not null, so CurrentUser sees no
                // memberships rather than an unknown state.
                List<Membership> membershipList = new ArrayList<Membership>();
                for (DistrictMembership districtMembership : response.getItems()) {

                    Membership membership = new Membership();
                    membership.setId(districtMembership.getKey());
                    membership.setDistrictKey(districtMembership.getDistrictKey());
                    membership.setJoinedTimestamp(districtMembership.getJoinedTimestamp());
                    membership.setStatus(districtMembership.getStatus());
                    membershipList.add(membership);
                }

                // Stored only after every item converts. A failure part way through stores
                // nothing.
                CurrentUser.getInstance().setMemberships(getActivity(), membershipList);

            } else {

                CurrentUser.getInstance().setMemberships(getActivity(), (List<Membership>) null);

            }

        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            isLoading = false;
            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        }
    }

    /**
     * On a non-null approval, starts a task that notifies the requester, passing the member email,
     * district name and district key, with this fragment as its listener. A null approval is only
     * logged.
     */
    @Override
    public void onMembershipApproved(DistrictMembership approvedMembership) {

        try {

            // Check whether we were successful
            if (approvedMembership != null) {

                Log.d("NotificationsFragment", "Membership approved.");


                // Notify the requester that he has been approved
                String requesterEmail = approvedMembership.getMemberEmail();
                String districtName = approvedMembership.getDistrictName();
                Long districtId = approvedMembership.getDistrictKey();

                // The task holds the activity as its context, so this needs the fragment to still
                // be attached.
                membershipTask = new DistrictJoinResponseNotificationTask(getActivity());
                membershipTask.listener = this;
                membershipTask.execute(requesterEmail, districtName, districtId);

            } else {

                Log.d("NotificationsFragment", "Error");
            }

        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            // The flag is cleared whether or not the approval arrived, so the next join response
            // tap can start while the notification task is still running.
            isJoinResponsePending = false;
        }
    }

    /**
     * Removes the notification from the cache by id and reloads the current filter. This is also
     * the path used after a successful join response, an accepted invitation, and a tap when
     * discardAfterRead is set.
     */
    @Override
    public void onNotificationDiscarded(NotificationModel discardedNotification) {

        try {

            if (discardedNotification != null) {

                VotrCacheHelper cacheHelper = new VotrCacheHelper(getActivity());
                cacheHelper.discardNotification(discardedNotification.getId());

                // Load notifications again, with deleted notification excluded
                loadNotifications();
            } else {

                // A null argument is turned into an exception so the catch block logs and reports
                // it instead of ignoring it.
                throw new NullPointerException("NotificationsFragment::Cannot discard null notification.");
            }

        } catch (Exception ex) {

            ex.printStackTrace();
            Crashlytics.logException(ex);
            Crashlytics.setString("current_action", "NotificationsFragment::onNotificationDiscardClicked");
        }
    }

    /**
     * Starts the invitation acceptance with the district key, as reported by a row's accept
     * action.
     */
    @Override
    public void onAcceptInvitationClicked(Long districtKey, NotificationModel sourceNotification) {

        // A null key, a null notification, or a tap while an acceptance is running is ignored.
        if (districtKey == null || sourceNotification == null || isInvitationPending) {

            return;
        }

        try {

            // Kept so onInvitationResponded can discard this row after success.
            pendingInviteNotification = sourceNotification;

            acceptInvitationTask = new CreateVoteAsyncTask();
            acceptInvitationTask.listener = this;

            acceptInvitationTask.execute(districtKey);

            // Set only after execute returns. If execute throws, the catch block leaves the flag
            // false so the user can retry.
            isInvitationPending = true;
        } catch (Exception ex) {

            ex.printStackTrace();
            isInvitationPending = false;
        }
    }

    /**
     * Opens the profile screen for a non-empty email. Null and empty emails do nothing. It is
     * started from the activity with request code 1008, so the result goes to the activity's
     * onActivityResult, not this fragment's.
     */
    @Override
    public void onProfileClicked(String userEmail) {

        try {

            if (userEmail != null && !"".equals(userEmail)) {

                Intent intent = new Intent(getActivity(), CombinedProfileViewActivity.class);
                intent.putExtra("UserEmail", userEmail);
                getActivity().startActivityForResult(intent, 1008);
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Starts LoadTask with the district key and the requester email unless a join response is
     * already pending. Unlike the invitation path, the arguments are not checked for null here.
     */
    @Override
    public void onJoinResponseClicked(String requesterEmail, Long districtKey, NotificationModel sourceNotification) {

        if (!isJoinResponsePending) {

            try {

                // Kept so onJoinResponseSent can discard this row on success.
                pendingJoinNotification = sourceNotification;

                joinResponseTask = new LoadTask();
                joinResponseTask._listener = this;
                joinResponseTask.execute(districtKey, requesterEmail);

                // Set after execute, so a throwing execute leaves the flag false and allows a
                // retry.
                isJoinResponsePending = true;

            } catch (Exception ex) {

                ex.printStackTrace();
                isJoinResponsePending = false;
            }
        }
    }

    /**
     * Shows a success or failure toast for a sent join response. On success the stored join
     * notification is discarded, which reloads the list.
     */
    @Override
    public void onJoinResponseSent(boolean success) {

        if (success) {

            Toast.makeText(getActivity(), getActivity().getString(R.string.success_join_response_sent), Toast.LENGTH_SHORT).show();

            if (pendingJoinNotification != null) {

                onNotificationDiscarded(pendingJoinNotification);
            }

        } else {

            Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_send_join_response), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives a two-element array from the poll check: index 0 is the Poll and index 1 a Boolean
     * saying whether the user may vote. It dismisses the progress dialog first. It then opens
     * AnswerActivity when voting is allowed and ResultsActivity otherwise, passing the poll type
     * in the PollTypeKey extra.
     */
    @Override
    public void onPollAndCanVoteRetrieved(Object[] result) {

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }

        // A null result means the poll could not be fetched, so only an error toast is shown.
        if (result == null) {

            Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
        } else {

            try {

                // A short array, a wrong element type or a null Boolean throws here. The catch
                // block reports it and the finally block still clears isCheckingVote.
                Poll poll = (Poll) result[0];
                boolean canVote = (Boolean) result[1];

                Intent intent;
                if (canVote) {

                    // Show the poll. Voting allowed
                    AnswerActivity.setCurrentPoll(poll);
                    intent = new Intent(getActivity(), AnswerActivity.class);

                    // Types 200 and 201 always open. Types 202 to 207 open only when
                    // AppConstants.versionCode is at least the minimum for that type: 206 needs
                    // 100, 202 needs 105, 203 needs 130, 204 needs 140, 205 needs 145 and 207
                    // needs 150. A value of -1, or one below the minimum, shows the upgrade toast
                    // and opens nothing. For example, a value of 130 opens 202, 203 and 206 but
                    // not 204, 205 or 207. Any other type is refused.
                    switch (poll.getPollType()) {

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

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                // Returning inside the try still runs the finally block, so
                                // isCheckingVote is cleared while no screen opens.
                                return;
                            }
                            break;

                        case 203:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 130) {

                                intent.putExtra("PollTypeKey", 203);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 204:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 140) {

                                intent.putExtra("PollTypeKey", 204);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 205:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 145) {

                                intent.putExtra("PollTypeKey", 205);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 206:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 100) {

                                intent.putExtra("PollTypeKey", 206);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 207:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 150) {

                                intent.putExtra("PollTypeKey", 207);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        default:

                            // Unknown poll types get the same upgrade toast and open nothing.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                            return;
                    }

                    // Let AnswerActivity know that the poll was not sourced from notification
                    intent.putExtra("notificationIsSource", false);

                    // Started from the activity with request code 1000, so the result reaches the
                    // activity. The results branch below starts from the fragment with code 2.
                    getActivity().startActivityForResult(intent, 1000);
                } else {

                    // Show results. Voting not allowed
                    ResultsActivity.setCurrentPoll(poll);
                    intent = new Intent(getActivity(), ResultsActivity.class);

                    // The results screen uses the same version gates as the voting branch, so a
                    // poll type the build cannot show opens neither screen.
                    switch (poll.getPollType()) {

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

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 203:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 130) {

                                intent.putExtra("PollTypeKey", 203);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 204:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 140) {

                                intent.putExtra("PollTypeKey", 204);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 205:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 145) {

                                intent.putExtra("PollTypeKey", 205);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 206:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 100) {

                                intent.putExtra("PollTypeKey", 206);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        case 207:

                            if (AppConstants.versionCode != -1 && AppConstants.versionCode >= 150) {

                                intent.putExtra("PollTypeKey", 207);
                            } else {

                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        default:

                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                            return;
                    }

                    // Started from the fragment, so request code 2 comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 2);
                }

            } catch (Exception ex) {

                ex.printStackTrace();
                Crashlytics.logException(ex);
                Crashlytics.setString("current_action", "NotificationsFragment::onPollAndCanVoteRetrieved");

            } finally {

                isCheckingVote = false;
            }
        }
    }

    /**
     * A null membership means the acceptance failed and shows an error toast. Otherwise a success
     * toast is shown and the stored invitation notification is discarded. isInvitationPending is
     * cleared in every case so another acceptance can start.
     */
    @Override
    public void onInvitationResponded(DistrictMembership membership) {

        try {

            if (membership == null) {

                Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_accept_invitation), Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(getActivity(), getActivity().getString(R.string.success_accepted_invitation), Toast.LENGTH_SHORT).show();

                if (pendingInviteNotification != null) {

                    onNotificationDiscarded(pendingInviteNotification);
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {

            isInvitationPending = false;
        }
    }

    /**
     * Handles the discard-all prompt. Only the positive button acts: it asks the cache to discard
     * all notifications, then reloads the current filter. The negative button matches no case and
     * the dialog just closes.
     */
    @Override
    public void onClick(DialogInterface prompt, int selected) {

        switch (selected) {

            case DialogInterface.BUTTON_POSITIVE:

                try {

                    VotrCacheHelper cacheHelper = new VotrCacheHelper(getActivity());
                    cacheHelper.discardAllNotifications();

                    // Reloading after the discard shows the empty state when nothing is left under
                    // the current filter.
                    loadNotifications();

                } catch (Exception ex) {

                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    Crashlytics.setString("current_action", "NotificationsFragment::discardAllNotifications dialog onClick");
                }

                break;
        }
    }

    /**
     * The discard-all button opens the confirmation prompt. Each header button sets its own filter
     * index directly and reloads. Any other view id is ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.notifications_discard_all_button:

                confirmDiscardAll();
                break;

            case R.id.notification_list_header_new_polls:

                // Setting the index directly, rather than stepping with shiftFilter, lets a tap
                // jump to any group.
                filterIndex = 0;
                updateFilterView();
                break;

            case R.id.notification_list_header_new_votes:

                filterIndex = 1;
                updateFilterView();
                break;

            case R.id.notification_list_header_new_comments:

                filterIndex = 2;
                updateFilterView();
                break;

            case R.id.notification_list_header_new_followers:

                filterIndex = 3;
                updateFilterView();
                break;
        }
    }

    /**
     * Inflates the layout, wires the click and touch listeners, and builds the list with a header
     * row of four filter buttons. The adapter starts with whatever notificationItems holds, and
     * onResume then loads the rows for the current filter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        everythingLayout = (RelativeLayout) rootView.findViewById(R.id.notifications_everything);
        // The root layout, the list and the root view all send touches to onTouch, so a swipe over
        // any of them can change the filter.
        everythingLayout.setOnTouchListener(this);

        discardAllLabel = (TextView) rootView.findViewById(R.id.notifications_discard_all_label);
        discardAllButton = (ImageButton) rootView.findViewById(R.id.notifications_discard_all_button);
        discardAllButton.setOnClickListener(this);

        // Notification list and its header
        listHeader = (LinearLayout) inflater.inflate(R.layout.notification_list_header_layout, notificationList, false);
        // Each header button gets this fragment as its click listener. The buttons are
        // distinguished by id in onClick(View).
        newPollsButton = (ImageButton) listHeader.findViewById(R.id.notification_list_header_new_polls);
        newPollsButton.setOnClickListener(this);
        newVotesButton = (ImageButton) listHeader.findViewById(R.id.notification_list_header_new_votes);
        newVotesButton.setOnClickListener(this);
        newCommentsButton = (ImageButton) listHeader.findViewById(R.id.notification_list_header_new_comments);
        newCommentsButton.setOnClickListener(this);
        newFollowersButton = (ImageButton) listHeader.findViewById(R.id.notification_list_header_new_followers);
        newFollowersButton.setOnClickListener(this);

        // The first highlight matches filter 0. onResume redraws it for the actual filterIndex.
        newPollsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_light_grey));
        newVotesButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
        newCommentsButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
        newFollowersButton.setBackground(getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));

        notificationList = (ListView) rootView.findViewById(R.id.notifications_notification_list);
        notificationsAdapter = new NotificationAdapter(getActivity(), notificationItems);
        // The adapter reports row actions (accept invitation, open profile, join response,
        // discard) back to this fragment through these listeners.
        notificationsAdapter.invitationListener = this;
        notificationsAdapter.profileListener = this;
        notificationsAdapter.joinResponseListener = this;
        notificationsAdapter.discardListener = this;

        try {

            // On older platform versions addHeaderView must come before setAdapter or it throws
            // IllegalStateException. An IllegalStateException from this pair is caught and
            // ignored.
            notificationList.addHeaderView(listHeader);
            notificationList.setAdapter(notificationsAdapter);
        } catch (IllegalStateException ise) {

        }
        notificationList.setOnItemClickListener(this);
        // Taps still reach onItemClick because onTouch returns false.
        notificationList.setOnTouchListener(this);

        emptyPic = (ImageView) rootView.findViewById(R.id.notifications_nothing_to_diplay_pic);
        emptyText = (TextView) rootView.findViewById(R.id.notifications_nothing_to_display);
        emptyPic.setVisibility(View.INVISIBLE);
        emptyPic.setVisibility(View.INVISIBLE);

        rootView.setOnTouchListener(this);

        return rootView;
    }

    /**
     * Called when a row of the notification list is clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

        // Positions include the header row, so the item is read from the list rather than the
        // adapter. The header row has no data, gives null, and is skipped.
        Object item = notificationList.getItemAtPosition(position);
        if (item != null) {

            try {

                // Only NotificationModel rows are handled. Any other item is ignored, and no
                // discard happens.
                if (item instanceof NotificationModel) {

                    NotificationModel selectedItem = (NotificationModel) item;

                    // Mark the notification as viewed
                    VotrCacheHelper cacheHelper = new VotrCacheHelper(getActivity());
                    // The row is marked viewed before its type is handled, so it counts as viewed
                    // even if opening the target screen fails.
                    cacheHelper.setNotificationViewed(selectedItem.getId());

                    String notificationType = selectedItem.getType();
                    if (notificationType != null) {

                        String email;
                        Intent intent;

                        // Handle as per type
                        if (notificationType.equals("NewComment")
                                || notificationType.equals("NewReply")
                                || notificationType.equals("NewVote")
                                || notificationType.equals("NewMention")
                                || notificationType.equals("PollClosed")) {

                            // Go to results for the poll
                            String pollLoad = selectedItem.getLoad().toString();

                            // For these types the numeric load holds the poll key. ResultsActivity
                            // receives it as a string, along with a flag saying a notification is
                            // the source.
                            intent = new Intent(getActivity(), ResultsActivity.class);
                            intent.putExtra("notificationIsSource", true);
                            intent.putExtra("messageLoad", pollLoad);
                            // Started from the fragment with request code 2, like the other result
                            // screens opened here.
                            startActivityForResult(intent, 2);

                        } else if (notificationType.equals("NewFollower")) {

                            // Go to the user's profile
                            email = selectedItem.getStringLoad();
                            // NewFollower rows carry the follower's email in the string load
                            // rather than the numeric load.
                            intent = new Intent(getActivity(), CombinedProfileViewActivity.class);
                            intent.putExtra("UserEmail", email);
                            startActivityForResult(intent, 2);

                        } else if (notificationType.equals("DistrictMemberJoin") || notificationType.equals("DistrictJoinResponse") || notificationType.equals("NewPollInDistrict")) {

                            // Go to district polls
                            String districtKeyString = selectedItem.getLoad().toString();

                            // For these district types the numeric load is the district key,
                            // passed as a string to DistrictPollsActivity.
                            intent = new Intent(getActivity(), DistrictPollsActivity.class);
                            intent.putExtra("notificationIsSource", true);
                            intent.putExtra("messageLoad", districtKeyString);
                            startActivityForResult(intent, 2);

                        } else if (notificationType.equals("NewPoll")) {

                            // New poll
                            Long newPollId = selectedItem.getLoad();
                            // A poll already known to CurrentUser opens directly. Otherwise the
                            // poll and the right to vote are fetched, and the outcome is handled
                            // in onPollAndCanVoteRetrieved.
                            if (CurrentUser.getInstance().pollExists(newPollId)) {

                                // A known poll opens the answer screen if CurrentUser allows
                                // voting, otherwise the results screen. Both get the poll key as a
                                // string.
                                if (CurrentUser.getInstance().canVoteOnPollId(newPollId)) {

                                    String messageLoad = selectedItem.getLoad().toString();
                                    intent = new Intent(getActivity(), AnswerActivity.class);
                                    // Let AnswerActivity know that the poll was sourced from notification
                                    intent.putExtra("notificationIsSource", true);
                                    intent.putExtra("messageLoad", messageLoad);

                                    // Started from the activity with request code 1000, matching
                                    // onPollAndCanVoteRetrieved.
                                    getActivity().startActivityForResult(intent, 1000);

                                } else {

                                    String messageLoad = selectedItem.getLoad().toString();
                                    intent = new Intent(getActivity(), ResultsActivity.class);

                                    // Let ResultsActivity know that the poll was sourced from notification
                                    intent.putExtra("notificationIsSource", true);
                                    intent.putExtra("messageLoad", messageLoad);

                                    startActivityForResult(intent, 2);
                                }

                            } else {

                                // The flag keeps a second tap from starting another check while
                                // one is outstanding. onPollAndCanVoteRetrieved clears it.
                                if (!isCheckingVote) {

                                    // The flag is set before the task starts and is cleared by
                                    // onPollAndCanVoteRetrieved on its non-null path.
                                    isCheckingVote = true;

                                    voteCheckTask = new GetPollAndCanVoteAsyncTask();
                                    voteCheckTask.listener = this;
                                    voteCheckTask.execute(newPollId);

                                    // The dialog shows after execute, so the task is already
                                    // queued when it appears. Cancelling it goes to
                                    // ProgressCancelListener with this fragment.
                                    progressDialog = new ProgressDialog(getActivity());
                                    progressDialog.setMessage(getActivity().getString(R.string.checking_for_vote));
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setOnCancelListener(new ProgressCancelListener(this));
                                    progressDialog.show();

                                }
                            }
                        }

                        // Runs for any type, including types that open nothing and NewPoll checks
                        // still running. The row is removed at once and the list is reloaded.
                        if (discardAfterRead) {

                            onNotificationDiscarded(selectedItem);
                        }
                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();
                Crashlytics.logException(ex);
                Crashlytics.setString("current_action", "NotificationsFragment::onItemClick");
            }
        }
    }

    /**
     * Refreshes on every resume: fonts, then a load with the current types, then the discard
     * preference, then updateFilterView. updateFilterView reloads with the types for filterIndex
     * and replaces the first load.
     */
    @Override
    public void onResume() {

        super.onResume();

        applyTypefaces();
        loadNotifications();
        loadDiscardPreference();
        updateFilterView();
    }

    /**
     * When the fragment stops, cancels a poll check that is still pending or running and closes
     * its dialog if it is showing. A finished task is left alone.
     */
    @Override
    public void onStop() {

        super.onStop();

        if (voteCheckTask != null && (voteCheckTask.getStatus() == AsyncTask.Status.RUNNING || voteCheckTask.getStatus() == AsyncTask.Status.PENDING)) {

            // cancel(true) also allows the task's worker thread to be interrupted.
            voteCheckTask.cancel(true);

            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        }
    }

    // Swipe

    float touchDownX;
    /**
     * Release X of the last gesture. touchDownX above holds the press X. Both are in the touched
     * view's own coordinates.
     */
    float touchUpX = 0;
    String defaultTypeName = "";

    /**
     * Detects a horizontal swipe from the press and release X positions. A move of more than 150
     * pixels changes the filter, and shorter moves do nothing. For example, down at 400 and up at
     * 200 gives -200, a right-to-left swipe, so shiftFilter(2) moves filter 1 to 2.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                touchDownX = event.getX();
                break;

            case MotionEvent.ACTION_UP:

                touchUpX = event.getX();

                // Check if there was any swipe
                if (Math.abs(touchUpX - touchDownX) > 150) {

                    if (touchUpX > touchDownX) {

                        // Swipe left to right
                        Log.d("NotificationsFragment", "Swipe left to right");
                        shiftFilter(1);
                    } else {

                        // Swipe right to left
                        Log.d("NotificationsFragment", "Swipe right to left");
                        shiftFilter(2);
                    }
                }

                break;

        }

        // Returning false leaves the event to the view's own handling, so list scrolling and row
        // taps still work.
        return false;

    }
}
