/*
 * Shows the main poll feed. It fetches a page of polls and the user's votes through one of five
 * sort-specific async tasks, stores them in the CurrentUser singleton and the VotrCacheHelper
 * cache, and binds them to a WhitePollAdapter that sits between a header row (sort, category,
 * notifications, profile, districts) and a load-more footer. A tapped poll opens the answer,
 * results or announcement screen, depending on its type and on whether the user may still vote.
 * The loading, loadingMore and busy flags gate new loads and clicks, and checkAsyncTasks tidies
 * the UI once all three are false. Flags set by onActivityResult and the public setters are read
 * in onResume to choose between a reload, a cache rebind or nothing. The class also builds shares
 * for several social services, and handles poll deletion, reporting and follower notices.
 */
package com.zenvirio.app.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.zenvirio.R;
import com.zenvirio.adapters.WhitePollAdapter;
import com.zenvirio.appversion.model.AppVersion;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.recruits.model.PollList;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.app.AddFollowersActivity;
import com.zenvirio.app.AnnouncementActivity;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.DistrictsActivity;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.app.NotificationsActivity;
import com.zenvirio.app.ReportActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.listeners.DeletePollListener;
import com.zenvirio.listeners.PollLoadListener;
import com.zenvirio.listeners.PollsListener;
import com.zenvirio.listeners.ProfileCreatedListener;
import com.zenvirio.listeners.SettingsChangeListener;
import com.zenvirio.listeners.VoteCallback;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.notification.task.NewDistrictPollNotificationTask;
import com.zenvirio.notification.task.NewPollNotificationTask;
import com.zenvirio.tasks.DeletePollTask;
import com.zenvirio.tasks.GetBookmarksAsyncTask;
import com.zenvirio.tasks.GetCurrentAppVersionTask;
import com.zenvirio.tasks.GetMostPopularPollsAndVotesAsyncTask;
import com.zenvirio.tasks.GetNewestPollsAndVotesAsyncTask;
import com.zenvirio.tasks.GetOldestPollsAndVotesAsyncTask;
import com.zenvirio.tasks.GetPollAndCanVoteAsyncTask;
import com.zenvirio.tasks.GetVotedPollsAsyncTask;
import com.zenvirio.tasks.UploadPinterestShareTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The fragment is itself the callback target for the sort dropdown, the swipe refresh, view and
 * dialog clicks, list scrolling and selection, the loading and deleting tasks, the version check,
 * and the DialogPresenter it observes, so each of those reports back into the shared fields below.
 */
public class PollsFragment extends Fragment implements ActionBar.OnNavigationListener, DialogInterface.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PollLoadListener, PollsListener, VoteCallback, SettingsChangeListener, DeletePollListener, ProfileCreatedListener, Observer {
    /**
     * Built in onCreateView; refreshCacheData writes to it.
     */
    private WhitePollAdapter pollAdapter;
    /**
     * refreshCacheData rebinds the adapter only when passed this exact tag, and every caller in
     * this class passes it.
     */
    private final String cacheRefreshTag = "CacheRefresh";
    /**
     * Values 0 to 4 choose the task in loadPollPage: newest, oldest, most popular, voted,
     * bookmarks. onNavigationItemSelected sets it, and reloadCurrentSort, the load-more paths and
     * onResume reuse it.
     */
    public int sortMode = 0;
    /**
     * Page index handed to each task. A fresh load resets it to 0, and both the load-more button
     * and reaching the bottom of the list add one before fetching.
     */
    private int pageNumber = 0;
    /**
     * Key of the poll the user just answered, taken from AnswerActivity's result. While it matches
     * a tapped poll, onItemClick opens results rather than the answer screen. refreshAfterVote
     * nulls it on every call.
     */
    private Long votePollId = null;
    /**
     * Submission key returned with a vote. onResume only completes the post-vote flow when this
     * and votePollId are both non-null.
     */
    private Long submissionId = null;
    /**
     * pollUpdated and voteInserted are the two halves of a join. refreshAfterVote acts only when
     * both are true, so the results screen opens once, after the vote and the refreshed poll have
     * both arrived.
     */
    private boolean pollUpdated = false;
    private boolean voteInserted = false;
    Context context;
    /**
     * Handles to the running load tasks, kept so onStop can cancel any that are still pending or
     * running.
     */
    private GetNewestPollsAndVotesAsyncTask allPollsTask;
    private GetOldestPollsAndVotesAsyncTask myPollsTask;
    private GetMostPopularPollsAndVotesAsyncTask followedPollsTask;
    private GetVotedPollsAsyncTask votedPollsTask;
    private GetBookmarksAsyncTask bookmarksTask;
    // task that deletes poll
    private DeletePollTask deletePollTask;
    /**
     * Read next to loading and loadingMore in reloadPolls, onNavigationItemSelected and
     * checkAsyncTasks. While true it blocks new loads and sort changes.
     */
    public Boolean busy = false;
    /**
     * True from the moment loadPollPage starts a task until the finally block of onPollsLoaded. It
     * blocks item clicks, profile views, deletes, sort changes and further loads.
     */
    public Boolean loading = false;
    /**
     * Marks the running load as a next page. onPollsLoaded reads it, not its own more argument, to
     * decide whether to append or to replace the held votes and polls.
     */
    public Boolean loadingMore = false;
    SwipeRefreshLayout swipeContainer;
    /**
     * Tasks that send new-poll notices to followers and to district members. A new task is created
     * for each call.
     */
    private NewPollNotificationTask notifyFollowersTask = null;
    private NewDistrictPollNotificationTask notifyDistrictTask = null;
    // ListView containing all polls
    private ListView pollList;
    private TextView emptyText;
    private ImageView emptyImage;
    private View rootView;
    /**
     * Header and footer views built in onCreateView. They stay null if inflation fails, which is
     * why the load-more code checks loadMoreProgress and loadMoreButton for null.
     */
    private RelativeLayout headerView = null;
    private ImageButton sortButton = null;
    private LinearLayout categoryLayout = null;
    private ImageButton notificationsButton = null;
    private RoundedImageView profileImage = null;
    private ImageButton districtsButton = null;
    private RelativeLayout footerView = null;
    private Button loadMoreButton = null;
    private ProgressBar loadMoreProgress = null;
    private UiLifecycleHelper facebookHelper;
    private Boolean showBookmarks = false;
    /**
     * When true, reloadPolls shows cached polls before fetching, and onPollsLoaded writes votes
     * and first pages back to the cache.
     */
    public Boolean cacheEnabled = true;
    private TypefaceProvider typefaceManager = null;
    private TextView categoryLabel;
    /**
     * Presenter for the follow-recommendation and hint dialogs. update() receives its
     * notifications, and checkAsyncTasks builds a new one if this is null.
     */
    private DialogPresenter pollObservable = null;
    private Spinner categorySpinner = null;
    /**
     * Category chosen in the header spinner. It is empty until the spinner reports a selection,
     * and it is passed both to every load task and to the adapter filter.
     */
    private String category = "";
    //UI state tags
    private boolean needsReload = false;
    /**
     * resultsCancelled through profileChanged are set by onActivityResult, the public setters or
     * the share code. onResume reads them and clears at most one per resume, so each one steers
     * exactly one later resume.
     */
    private boolean resultsCancelled = false;
    private boolean answerReturned = false;
    private boolean shareReturned = false;
    private boolean reportReturned = false;
    private boolean bookmarkChanged = false;
    private boolean refreshRequested = false;
    private boolean bookmarkDeleted = false;
    private boolean cacheStale = false;
    private boolean pollDeleted = false;
    /**
     * Set once the share dialog is presented, so that the resume after it is dismissed skips the
     * reload.
     */
    boolean facebookDialogShown = false;
    private boolean followersChanged = false;
    private boolean districtFlag = false;
    private boolean profileChanged = false;
    /**
     * Version-check task. It runs at most once per AppConstants.versionChecked cycle and reports
     * to onAppVersionLoaded.
     */
    private GetCurrentAppVersionTask syncUserTask = null;
    private ActionBar actionBar;
    /**
     * Options menu, stored in onCreateOptionsMenu. While it is null, setRefreshSpinner does
     * nothing and onResume returns early.
     */
    private Menu menu = null;
    /**
     * Poll shown in ResultsActivity once a vote completes. onPollLoaded sets it, and so does
     * onResume, from the singleton by votePollId.
     */
    private Poll updatedPoll;
    private GetPollAndCanVoteAsyncTask voteTask = null;
    private UploadPinterestShareTask pinterestUploadTask = null;
    ProgressDialog progressDialog = null;
    /**
     * Cleared in the finally block of onPollAndCanVoteRetrieved, whichever path that method takes.
     */
    private boolean pollRequestPending;
    /**
     * Poll held between confirmDeletePoll and the dialog's positive button, which hands it to
     * DeletePollTask.
     */
    private Poll pollToDelete = null;
    /**
     * Guard that stops a second upload from starting while one is in flight. shareOnPinterest sets
     * it to true when it launches UploadPinterestShareTask.
     */
    boolean pinterestUploading = false;
    /**
     * First page index, which onNavigationItemSelected assigns to pageNumber whenever the sort
     * changes.
     */
    private final int initialPage = 0;

    // called on fragment creation. activity will call this when fragments are used.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the action bar, the social-login helper, the dialog presenter and the one-time
        // version check before any views exist. The sort list adapter is attached later, in
        // onCreateView.
        super.onCreate(savedInstanceState);
        Log.d("PollsFragment", "OnCreate");
        // List navigation mode turns the action bar into the sort dropdown, whose items arrive at
        // onNavigationItemSelected.
        actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The helper gets no status callback. Its lifecycle hooks are forwarded from onResume,
        // onPause, onSaveInstanceState, onDestroy and onActivityResult.
        facebookHelper = new UiLifecycleHelper(this.getActivity(), null);
        facebookHelper.onCreate(savedInstanceState);
        // Registering as an observer means update() receives this presenter's notifications, such
        // as the value 0 that opens AddFollowersActivity.
        pollObservable = new DialogPresenter(getActivity());
        pollObservable.addObserver(this);
        // get version info once per run
        if (!AppConstants.versionChecked) {
            // The flag is set before the task runs, so a second fragment created meanwhile skips
            // the check. onDestroy resets it, so the next creation checks again.
            AppConstants.versionChecked = true;
            syncUserTask = new GetCurrentAppVersionTask();
            // The task reports back through onAppVersionLoaded on this fragment.
            syncUserTask.callback = this;
            syncUserTask.execute();
        }
        // Open facebook session
        try {
            // Reuses the active session, or creates and registers a new one if none exists.
            Session currentSession = Session.getActiveSession();
            if (currentSession == null) {
                currentSession = new Session(getActivity());
                Session.setActiveSession(currentSession);
                Log.d("PollsFragment", "Had to create new session...");
            }
            Log.d("PollsFragment", "onCreate:" + currentSession.getState().toString());
            // Only a session that is created but not yet opened is opened, with the login UI
            // allowed. Sessions in any other state are left as they are.
            if (currentSession.getState().equals(SessionState.CREATED) || currentSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                // open for read
                Session.openActiveSession(getActivity(), true, new PollsCreateSessionCallback(this));
            }
        } catch (Exception e) {
            // A login failure is logged, and creation carries on without an open session.
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::onCreate:Facebook session");
            e.printStackTrace();
        }
    }

	/*
     * Poll list functions
	 */

    // inflate the options menu of the actionbar
    @Override
    public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
        Log.d("PollsFragment", "Inside fragment menu inflater");
        // Stored so setRefreshSpinner can find the refresh item and onResume stops returning
        // early.
        menu = optionsMenu;
        inflater.inflate(R.menu.votr_main, optionsMenu);
        super.onCreateOptionsMenu(optionsMenu, inflater);
        // onResume returns at once while menu is null, so calling it here lets its reload
        // decisions run now that the menu exists. It also forwards the helper's onResume a second
        // time.
        onResume();
    }

    // called when the window layout of the fragment is being created
    // This is the fragment's "interface"
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("PollsFragment", "onCreateView");
        // Saved Activity used later as the Context for some intents, the delete dialog and the
        // caption strings in shareOnInstagram.
        context = getActivity();
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        // Any failure while building the views is logged, and rootView is still returned in
        // whatever state it reached.
        try {
            rootView = inflater.inflate(R.layout.fragment_polls, container, false);
            typefaceManager = new TypefaceProvider(getActivity());
            swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            swipeContainer.setOnRefreshListener(this);
            swipeContainer.setColorScheme(R.color.green_theme_votr_green_dark, R.color.green_theme_votr_green_medium, R.color.green_theme_votr_green_light, R.color.white);
            // Order of the entries in this array is the position passed to
            // onNavigationItemSelected, which maps 0 to 4 onto sortMode.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.poll_sort_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (actionBar != null) {
                // The action bar may be null here, in which case the sort dropdown gets no items
                // or listener.
                actionBar.setListNavigationCallbacks(adapter, this);
            }
            emptyText = (TextView) rootView.findViewById(R.id.polls_nothing_to_display);
            // Both empty-state views start hidden. onPollsLoaded shows them for an empty first
            // page or a missing poll list.
            emptyText.setVisibility(View.INVISIBLE);
            emptyImage = (ImageView) rootView.findViewById(R.id.polls_nothing_to_diplay_pic);
            emptyImage.setVisibility(View.INVISIBLE);
            pollList = (ListView) rootView.findViewById(R.id.polls_entries_list);
            //Sort
            headerView = (RelativeLayout) inflater.inflate(R.layout.main_poll_list_header_view, pollList, false);
            sortButton = (ImageButton) headerView.findViewById(R.id.poll_list_header_sort_show);
            sortButton.setOnClickListener(this);
            //Category
            categoryLayout = (LinearLayout) headerView.findViewById(R.id.poll_list_header_category_layout);
            categoryLabel = (TextView) headerView.findViewById(R.id.poll_list_header_category_spinner_label);
            categorySpinner = (Spinner) headerView.findViewById(R.id.poll_list_header_category_spinner);
            //Notifications
            notificationsButton = (ImageButton) headerView.findViewById(R.id.poll_list_header_notifications);
            notificationsButton.setOnClickListener(this);
            //Profile
            profileImage = (RoundedImageView) headerView.findViewById(R.id.poll_list_header_profile);
            // Header avatar comes from the current user's stored bitmap.
            profileImage.setImageBitmap(CurrentUser.getInstance().getProfileBitmap(getActivity()));
            profileImage.setOnClickListener(this);
            //Districts
            districtsButton = (ImageButton) headerView.findViewById(R.id.poll_list_header_districts);
            districtsButton.setOnClickListener(this);
            // Feature switches in AppConstants hide the districts and sort buttons entirely.
            if (!AppConstants.districtsEnabled) {
                districtsButton.setVisibility(View.GONE);
            }
            if (!AppConstants.sortEnabled) {
                sortButton.setVisibility(View.GONE);
            }
            //Renew category adapter
            ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.poll_categories_array, android.R.layout.simple_spinner_item);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);
            categorySpinner.setOnItemSelectedListener(this);
            // Footer for paging. Its button routes through onClick to loadPollPage with more set
            // to true.
            footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_view, pollList, false);
            loadMoreButton = (Button) footerView.findViewById(R.id.load_more_view_load_more);
            loadMoreButton.setOnClickListener(this);
            // Disabled until checkAsyncTasks enables it after the first load finishes.
            loadMoreButton.setEnabled(false);
            loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.load_more_view_progress);
            loadMoreProgress.setVisibility(View.INVISIBLE);
            // Footer and header are added before setAdapter. Positions passed to onItemClick count
            // the header, so index 0 is the header, not a poll.
            pollList.addFooterView(footerView);
            pollList.addHeaderView(headerView);
            // The adapter starts from the singleton's polls, votes and bookmarks. refreshCacheData
            // later rebuilds it from the same sources.
            pollAdapter = new WhitePollAdapter(getActivity(), CurrentUser.getInstance().getPolls(), CurrentUser.getInstance().getMyVotes(), CurrentUser.getInstance().getBookmarkedPolls(getActivity()));
            pollList.setAdapter(pollAdapter);
            pollList.setOnItemClickListener(this);
            pollList.setOnScrollListener(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::onCreateView");
            e.printStackTrace();
        }
        // Runs even when the build above failed. setFonts catches its own errors.
        setFonts();
        return rootView;
    }

	/*
     * Navigation
	 */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The visible label text, not a key, becomes the category sent to the tasks and to the
        // adapter filter.
        category = parent.getItemAtPosition(position).toString();
        reloadPolls(sortMode);
    }

    //Item in sort spinner was selected
    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        // avoid multiple page loads
        if (!loading && !busy && !loadingMore) {
            // Each position from 0 to 4 becomes sortMode, resets to the first page and reloads,
            // and any other position falls back to 0. For example, position 3 sets sortMode 3 and
            // starts GetVotedPollsAsyncTask at page 0. While any load is running the selection is
            // ignored and sortMode keeps its old value.
            switch (position) {
                case 0:
                    sortMode = 0;
                    pageNumber = initialPage;
                    reloadPolls(0);
                    break;
                case 1:
                    sortMode = 1;
                    pageNumber = initialPage;
                    reloadPolls(1);
                    break;
                case 2:
                    sortMode = 2;
                    pageNumber = initialPage;
                    reloadPolls(2);
                    break;
                case 3:
                    sortMode = 3;
                    pageNumber = initialPage;
                    reloadPolls(3);
                    break;
                case 4:
                    sortMode = 4;
                    pageNumber = initialPage;
                    reloadPolls(4);
                    break;
                default:
                    sortMode = 0;
                    pageNumber = initialPage;
                    reloadPolls(0);
                    break;
            }
        }
        // Returning false reports the event as not handled to the action bar.
        return false;
    }

    //Item in list was clicked
    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        try {
            // Taps during a load show a toast instead of opening a screen.
            if (!loading && !loadingMore) {
                // get which poll/answer was clicked
                Object pollObject = pollList.getItemAtPosition(position);
                if (pollObject != null && pollObject instanceof Poll) {
                    // Check if this is an announcement
                    if (((Poll) pollObject).getPollType() != 300) {
                        // load the correct activity based on the poll type
                        AnswerActivity.setCurrentPoll((Poll) pollObject);
                        // Both static holders get the poll, so whichever screen opens next can
                        // read it.
                        ResultsActivity.setCurrentPoll((Poll) pollObject);
                        // Check if the poll can be voted on
                        Boolean notVoted = true;
                        Poll currentPoll = AnswerActivity.getCurrentPoll();
                        // Scans the user's votes for one whose poll key matches. A match means the
                        // poll was already voted on, so the results screen opens.
                        if (CurrentUser.getInstance().getMyVotes() != null) {
                            Log.d("PollsFragment", "votes list is not null");
                            // check submissions for match
                            for (Submission vote : CurrentUser.getInstance().getMyVotes()) {
                                if (vote.getPollKey().equals(currentPoll.getKey())) {
                                    notVoted = false;
                                    break;
                                }
                            }
                        }
                        // Set may vote if user hasn't voted and hasn't successfully voted
                        Boolean mayNotVoted = false;
                        // A poll the user has just answered counts as voted even before its vote
                        // reaches getMyVotes, so a second tap goes to results.
                        if (votePollId != null && (currentPoll.getKey().equals(votePollId) || currentPoll.getKey() == votePollId)) {
                            mayNotVoted = false;
                        } else {
                            mayNotVoted = notVoted;
                        }
                        // The non-short-circuit & evaluates all three checks. Only an unvoted poll
                        // that CurrentUser allows voting on and that is still active opens
                        // AnswerActivity. For example, an active, unvoted poll whose
                        // canVoteOnPollId is false opens results.
                        if (mayNotVoted & CurrentUser.getInstance().canVoteOnPollId(currentPoll.getKey()) & currentPoll.getIsActive()) {
                            Intent vote = new Intent(getActivity(), AnswerActivity.class);
                            // get the poll type into the intent
                            switch (currentPoll.getPollType()) {
                                case 200:
                                    vote.putExtra("PollTypeKey", 200);
                                    break;
                                case 201:
                                    vote.putExtra("PollTypeKey", 201);
                                    break;
                                case 202:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 105) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    vote.putExtra("PollTypeKey", 202);
                                    break;
                                case 203:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 130) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    vote.putExtra("PollTypeKey", 203);
                                    break;
                                case 204:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 140) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    vote.putExtra("PollTypeKey", 204);
                                    break;
                                case 205:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 145) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    vote.putExtra("PollTypeKey", 205);
                                    break;
                                case 206:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 100) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    vote.putExtra("PollTypeKey", 206);
                                    break;
                                case 207:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 150) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    vote.putExtra("PollTypeKey", 207);
                                    break;
                                default:
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            // Marks that the answer screen was opened from the feed, not from a
                            // notification.
                            vote.putExtra("notificationIsSource", false);
                            // Request 1000 comes back to onActivityResult, which stores the poll
                            // and submission keys for the post-vote flow.
                            startActivityForResult(vote, 1000);
                        } else {
                            // Results path. The type gates and thresholds are the same as on the
                            // answer path above.
                            Intent res = new Intent(context, ResultsActivity.class);
                            // Depends on the poll type
                            switch (currentPoll.getPollType()) {
                                case 200:
                                    res.putExtra("PollTypeKey", 200);
                                    break;
                                case 201:
                                    res.putExtra("PollTypeKey", 201);
                                    break;
                                case 202:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 105) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    res.putExtra("PollTypeKey", 202);
                                    break;
                                case 203:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 130) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    res.putExtra("PollTypeKey", 203);
                                    break;
                                case 204:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 140) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    res.putExtra("PollTypeKey", 204);
                                    break;
                                case 205:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 145) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    res.putExtra("PollTypeKey", 205);
                                    break;
                                case 206:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 100) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    res.putExtra("PollTypeKey", 206);
                                    break;
                                case 207:
                                    if (AppConstants.versionCode == -1 || AppConstants.versionCode < 150) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    res.putExtra("PollTypeKey", 207);
                                    break;
                                default:
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            // Request 1002. On return, a cancel sets resultsCancelled so the next
                            // resume skips reloading.
                            startActivityForResult(res, 1002);
                        }
                    } else { //Is announcement
                        // launch new announcement activity
                        AnnouncementActivity.setPoll((Poll) pollObject);
                        Intent announceIntent = new Intent(getActivity(), AnnouncementActivity.class);
                        // Started through the Activity, so the result goes to the Activity's
                        // onActivityResult, not to this fragment's request-code switch.
                        getActivity().startActivityForResult(announceIntent, 1006);
                    }
                }
            } else {
                // Shown for any tap made while loading or loadingMore is true.
                Toast.makeText(getActivity(), getActivity().getString(R.string.still_loading), Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::onItemClick");
        }
    }

    /**
     * Opens CombinedProfileViewActivity for the given email, through the Activity with request
     * 1008. A null or empty email does nothing, and during a load only the still-loading toast
     * appears.
     */
    public void viewUserProfile(String userEmail) {
        try {
            if (!loading && !loadingMore) {
                if (userEmail != null && !userEmail.equals("")) {
                    Intent vouIntent = new Intent(getActivity(), CombinedProfileViewActivity.class);
                    vouIntent.putExtra("UserEmail", userEmail);
                    getActivity().startActivityForResult(vouIntent, 1008);
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.still_loading), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::viewUserProfile");
            e.printStackTrace();
        }
    }

    //Method to re-render polls
    public void reloadPolls(int sortMode) {
        // if a cache is available bind it and refresh state.
        if (cacheEnabled) {
            // This step runs even while a load is in flight. The singleton's polls and
            // relationships are swapped for cached copies, and the adapter rebinds at once, so
            // cached content shows before the network reply.
            VotrCacheHelper cacheHelper = new VotrCacheHelper(getActivity());
            if (cacheHelper.hasCachedData()) {
                Log.d("PollsFragment", "Cache is available. Binding to cache.");
                CurrentUser.getInstance().setPolls(cacheHelper.getCachedPolls());
                CurrentUser.getInstance().setRelationships(cacheHelper.getCachedWhoIFollow());
                refreshCacheData(cacheRefreshTag);
            } else {
                Log.w("PollsFragment", "Cache is not available!");
            }
        }
        // Only refresh when not already refreshing.
        if (!loading && !busy) {
            Log.d("PollsFragment", "Refreshing...");
            // Shown here and hidden in checkAsyncTasks once all loading flags are false.
            setRefreshSpinner(true);
            // more is false, so pageNumber resets to 0 and the reply replaces the held polls.
            loadPollPage(sortMode, false);
        }
    }

    /**
     * Starts the task for the given sort with the current pageNumber and category. For a fresh
     * load it first resets the page. The chosen task's listener is this fragment, whose
     * onPollsLoaded stores the page. A sort outside 0 to 4 starts no task and leaves loading
     * false.
     */
    private void loadPollPage(int sort, boolean more) {
        try {
            // reset the page numbers
            if (!more) {
                // A fresh load always starts at page 0. loadingMore is read again in
                // onPollsLoaded to choose between replacing and appending.
                pageNumber = 0;
                loadingMore = false;
            } else {
                //Loading more
                loadingMore = true;
            }
            switch (sort) {
                // Get based on sort method selected
                case 0:
                    // loading is set before execute(), so the guards in the click, sort and reload
                    // paths apply from the moment the task starts.
                    loading = true;
                    allPollsTask = new GetNewestPollsAndVotesAsyncTask(pageNumber, category);
                    // The task reports back to this fragment through its PollsListener methods.
                    allPollsTask.listener = this;
                    allPollsTask.execute();
                    break;
                case 1:
                    loading = true;
                    myPollsTask = new GetOldestPollsAndVotesAsyncTask(pageNumber, category);
                    myPollsTask.listener = this;
                    myPollsTask.execute();
                    break;
                case 2:
                    loading = true;
                    followedPollsTask = new GetMostPopularPollsAndVotesAsyncTask(pageNumber, category);
                    followedPollsTask.listener = this;
                    followedPollsTask.execute();
                    break;
                case 3:
                    loading = true;
                    votedPollsTask = new GetVotedPollsAsyncTask(pageNumber, category);
                    votedPollsTask.listener = this;
                    votedPollsTask.execute();
                    break;
                case 4:
                    loading = true;
                    bookmarksTask = new GetBookmarksAsyncTask(pageNumber, category);
                    bookmarksTask.listener = this;
                    bookmarksTask.execute();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::getPollsAndVotes");
        }
    }

    // Invocation callback
    @Override
    public void onPollsLoaded(Object[] result, int sort, boolean more) {
        // result[0] holds the page of polls and result[1] the user's votes, and either may be
        // null. The sort and more arguments are not read. The loadingMore field decides whether to
        // append or replace.
        try {
            // Empty-state views are hidden first and shown again below only for an empty first
            // page or a missing poll list.
            emptyText.setVisibility(View.INVISIBLE);
            emptyImage.setVisibility(View.INVISIBLE);
            PollList pollList = (PollList) result[0];
            SubmissionList votes = (SubmissionList) result[1];
            // Helper used for both the votes and the polls writes in this method.
            VotrCacheHelper cacheHelper = new VotrCacheHelper(getActivity());
            // If votes received, set them immediately to the user singleton
            if (votes != null && votes.getItems() != null) {
                // Votes are appended to the user's list on load-more; a fresh load first clears
                // the votes already held.
                List<Submission> theseVotes = votes.getItems();
                // add to user singleton
                if (!loadingMore) CurrentUser.getInstance().getMyVotes().clear();
                // Votes go straight into the singleton's own list. After a fresh load it holds
                // only this page's votes. After a load-more it holds the old votes plus the new
                // ones.
                CurrentUser.getInstance().getMyVotes().addAll(theseVotes);
                // load into cache
                if (cacheEnabled) {
                    // A failed cache write is only logged, and the in-memory votes stay as
                    // updated.
                    try {
                        // if the page has been reset, refresh all votes
                        if (!loadingMore) {
                            cacheHelper.setCachedVotes(CurrentUser.getInstance().getMyVotes());
                        } else {
                            // if we're appending to a page, add all the votes
                            cacheHelper.appendCachedVotes(theseVotes);
                        }
                    } catch (Exception e) {
                        Log.d("PollsFragment", "Inserting retrieved votes to cache failed.");
                        e.printStackTrace();
                    }
                }
            }
            // if poll paging object is not null, process polls
            if (pollList != null) {
                // Check if poll list is empty, return if so
                Log.d("PollsFragment", "Retrieved polls: " + pollList.getItems().size());
                // An empty first page shows the empty-state views, and any empty page returns. The
                // finally block still runs; an empty first page empties the held polls, while a
                // load-more page keeps them.
                if (pollList.getItems().isEmpty() || pollList.getItems().size() == 0) {
                    emptyText.setVisibility(loadingMore ? View.INVISIBLE : View.VISIBLE);
                    emptyImage.setVisibility(loadingMore ? View.INVISIBLE : View.VISIBLE);
                    if (!loadingMore) CurrentUser.getInstance().setPolls(pollList.getItems());
                    return;
                }
                // allpolls stays null on a fresh load. That null is what selects the cache
                // replacement and the plain setPolls below.
                List<Poll> allpolls = null;
                // if we're loading more, add the new page to list
                if (loadingMore) {
                    // Appends to the singleton's existing list in place. For example, 20 held
                    // polls plus a 20-poll page gives 40, which setPolls then stores back.
                    allpolls = CurrentUser.getInstance().getPolls();
                    allpolls.addAll(pollList.getItems());
                }
                // add to cache
                if (cacheEnabled && allpolls == null) {
                    // Only fresh first pages replace the cached posts. Pages loaded later are kept
                    // in memory but not written to the cache.
                    cacheHelper.replacePosts(pollList.getItems());
                }

                // finally, add to current user singleton
                if (allpolls == null) {
                    // The singleton now holds just the fresh page, and checkAsyncTasks, called
                    // from finally, rebinds the adapter to it.
                    CurrentUser.getInstance().setPolls(pollList.getItems());
                } else {
                    CurrentUser.getInstance().setPolls(allpolls);
                }
            } else {
                // A missing poll list shows the empty state even during load-more, and the held
                // polls are kept.
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::onNewestPollsAndVotesRetrieved");
        } finally {
            // remove spinner
            loading = false;
            loadingMore = false;
            checkAsyncTasks();
        }
    }

    // Opens the answer or results screen for a retrieved poll
    @Override
    public void onPollAndCanVoteRetrieved(Object[] result) {
        // A null result only shows a toast. The finally block below belongs to the else branch, so
        // here pollRequestPending and the spinner are left as they were.
        if (result == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
        } else {
            try {
                // result[0] is the poll and result[1] a Boolean saying whether the user may vote.
                // A wrong type or length lands in the catch.
                Poll poll = (Poll) result[0];
                // second entry tells whether the user may vote
                if ((Boolean) result[1]) {
                    AnswerActivity.setCurrentPoll(poll);
                    Intent vote = new Intent(getActivity(), AnswerActivity.class);
                    // Unlike onItemClick, no versionCode gate applies here; only types outside
                    // 200 to 207 are refused.
                    switch (poll.getPollType()) {
                        case 200:
                            vote.putExtra("PollTypeKey", 200);
                            break;
                        case 201:
                            vote.putExtra("PollTypeKey", 201);
                            break;
                        case 202:
                            vote.putExtra("PollTypeKey", 202);
                            break;
                        case 203:
                            vote.putExtra("PollTypeKey", 203);
                            break;
                        case 204:
                            vote.putExtra("PollTypeKey", 204);
                            break;
                        case 205:
                            vote.putExtra("PollTypeKey", 205);
                            break;
                        case 206:
                            vote.putExtra("PollTypeKey", 206);
                            break;
                        case 207:
                            vote.putExtra("PollTypeKey", 207);
                            break;
                        default:
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                            return;
                    }
                    vote.putExtra("notificationIsSource", false);
                    startActivityForResult(vote, 1000);
                    return;
                }
                // The user may not vote, so the poll goes to ResultsActivity, with the same type
                // handling as the answer branch.
                ResultsActivity.setCurrentPoll(poll);
                Intent results = new Intent(getActivity(), ResultsActivity.class);
                switch (poll.getPollType()) {
                    case 200:
                        results.putExtra("PollTypeKey", 200);
                        break;
                    case 201:
                        results.putExtra("PollTypeKey", 201);
                        break;
                    case 202:
                        results.putExtra("PollTypeKey", 202);
                        break;
                    case 203:
                        results.putExtra("PollTypeKey", 203);
                        break;
                    case 204:
                        results.putExtra("PollTypeKey", 204);
                        break;
                    case 205:
                        results.putExtra("PollTypeKey", 205);
                        break;
                    case 206:
                        results.putExtra("PollTypeKey", 206);
                        break;
                    case 207:
                        results.putExtra("PollTypeKey", 207);
                        break;
                    default:
                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                        return;
                }
                startActivityForResult(results, 1002);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                Crashlytics.setString("current_action", "PollsFragment::onPollAndCanVoteRetrieved");
            } finally {
                // The finally block runs after either return and after any error, so the request
                // flag and spinner are cleared however the method exits.
                pollRequestPending = false;
                setRefreshSpinner(false);
            }
        }
    }

    // sets up fonts used in this fragment
    private void setFonts() {
        // Label and load-more button share the provider's one typeface. If either view is null
        // because building the views failed, the error is logged.
        try {
            if (typefaceManager == null) typefaceManager = new TypefaceProvider(getActivity());
            categoryLabel.setTypeface(typefaceManager.getTypeface());
            loadMoreButton.setTypeface(typefaceManager.getTypeface());
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::setFonts");
            e.printStackTrace();
        }
    }

    /*
     * Voting
	 */

    @Override
    public void onVoteInserted(Submission sub) {
        // The flag is cleared first and then set from addMyVote's return, so a vote that was not
        // added leaves it false and refreshAfterVote waits. The callbacks for the vote and for the
        // refreshed poll may arrive in either order.
        voteInserted = false;
        Log.d("PollsFragment", "Inserted voted: " + sub.getKey().toString());
        voteInserted = CurrentUser.getInstance().addMyVote(sub);
        refreshAfterVote();
    }

    /**
     * Reloads with the sort currently shown, caching first, as reloadPolls does.
     */
    public void reloadCurrentSort() {
        reloadPolls(sortMode);
    }

    /**
     * Both null and 0 are stored as null, so onResume's null check treats a 0 key as no vote.
     */
    public void setVotePollId(Long pId) {
        if (pId == null || pId.equals(0L)) {
            votePollId = null;
        } else {
            votePollId = pId;
        }
    }

    /**
     * Same rule as setVotePollId: null or 0 clears the value.
     */
    public void setSubmissionId(Long sId) {
        if (sId == null || sId.equals(0L)) {
            submissionId = null;
        } else {
            submissionId = sId;
        }
    }

    /**
     * Second half of the post-vote join. pollUpdated becomes true only if the singleton reports
     * that it replaced the poll, and the poll is kept for the results screen.
     */
    @Override
    public void onPollLoaded(Poll updated) {
        pollUpdated = false;
        Log.d("PollsFragment", "Updated poll: " + updated.getKey().toString());
        pollUpdated = CurrentUser.getInstance().updateSinglePoll(updated);
        updatedPoll = updated;
        refreshAfterVote();
    }

    // triggered when both the insert vote and poll update are finished.
    private synchronized void refreshAfterVote() {
        // synchronized keeps the two callbacks from both seeing the pair complete. For example, if
        // the vote arrives first, only voteInserted is true, so this block is skipped until the
        // refreshed poll arrives.
        try {
            if (voteInserted && pollUpdated) {
                //Refresh cached data
                refreshCacheData(cacheRefreshTag);
                //Reset
                voteInserted = false;
                pollUpdated = false;
                if (updatedPoll != null) {
                    // start the results activity after voting.
                    ResultsActivity.setCurrentPoll(updatedPoll);
                    // context is the Activity saved in onCreateView.
                    Intent results = new Intent(context, ResultsActivity.class);
                    // No versionCode gate here; types outside 200 to 207 show the upgrade toast
                    // and nothing opens.
                    switch (updatedPoll.getPollType()) {
                        case 200:
                            results.putExtra("PollTypeKey", 200);
                            break;
                        case 201:
                            results.putExtra("PollTypeKey", 201);
                            break;
                        case 202:
                            results.putExtra("PollTypeKey", 202);
                            break;
                        case 203:
                            results.putExtra("PollTypeKey", 203);
                            break;
                        case 204:
                            results.putExtra("PollTypeKey", 204);
                            break;
                        case 205:
                            results.putExtra("PollTypeKey", 205);
                            break;
                        case 206:
                            results.putExtra("PollTypeKey", 206);
                            break;
                        case 207:
                            results.putExtra("PollTypeKey", 207);
                            break;
                        default:
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
                            return;
                    }
                    // Request 1002. Cancelling the results screen sets resultsCancelled for the
                    // next resume.
                    startActivityForResult(results, 1002);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::doRefreshAfterVote");
        }
        // These three steps run on every call, including one where only one half has arrived, so
        // the vote and submission ids are null after any call.
        setRefreshSpinner(false);
        submissionId = null;
        votePollId = null;
    }

    /**
     * onResume uses this flag, together with the vote and submission ids, to finish the post-vote
     * flow.
     */
    public void setAnswerReturned(Boolean returned) {
        answerReturned = returned;
    }

    /*
     * Caching
	 */

    public void refreshCacheData(String tag) {
        // Any other tag is ignored. The adapter is rebuilt from the singleton's polls and votes,
        // the cached bookmarks, showBookmarks and the category filter, so changes to those lists
        // only show after a call with this tag.
        if (tag.equals(cacheRefreshTag)) {
            pollAdapter.refresh(CurrentUser.getInstance().getPolls(), CurrentUser.getInstance().getMyVotes(), CurrentUser.getInstance().getBookmarkedPolls(getActivity()), showBookmarks, category);
        }
    }

    /**
     * These setters only raise flags. The next onResume reads them and clears at most one per
     * resume.
     */
    public void setBookmarkDeleted(boolean deleted) {
        bookmarkDeleted = deleted;
    }

    public void setBookmarkChanged(boolean changed) {
        bookmarkChanged = changed;
    }

    public void setProfileChanged(boolean changed) {
        profileChanged = changed;
    }

    public void setCacheStale(boolean changed) {
        cacheStale = changed;
    }

    public void setRefreshRequested(boolean rr) {
        refreshRequested = rr;
    }

    public void setFollowersChanged(boolean fc) {
        followersChanged = fc;
    }

    // Stores the poll as a bookmark in the cache
    public void insertBookmark(Poll poll) {
        // The null check throws into this method's own catch, so a null poll gets the error toast
        // rather than crashing the caller.
        try {
            if (poll == null) {
                throw new NullPointerException("PollsFragment::Cannot bookmark null poll");
            }
            VotrCacheHelper cacheHelper = new VotrCacheHelper(getActivity());
            BookmarkedPoll bookmark = new BookmarkedPoll();
            bookmark.setPollKey(poll.getKey());
            bookmark.setPollQuestion(poll.getQuestion());
            bookmark.setPosterDisplayName(poll.getUserNickname());
            bookmark.setPosterEmail(poll.getUserEmail());
            bookmark.setPostedTimestamp(poll.getTimestamp());
            // Bookmark time is the current wall clock in milliseconds, separate from the poll's
            // own posting time.
            bookmark.setBookmarkedTimestamp(Long.valueOf(System.currentTimeMillis()));
            cacheHelper.insertBookmarkedPoll(bookmark);
            refreshCacheData(cacheRefreshTag);
            Toast.makeText(getActivity(), getActivity().getString(R.string.bookmark_success), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::insertBookmark");
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_bookmark_poll), Toast.LENGTH_LONG).show();
        }
    }

    // Removes the poll's bookmark from the cache
    public void deleteBookmark(Poll poll) {
        // Removes the cached bookmark by poll key and rebinds the adapter. Success shows no toast;
        // only failure does.
        try {
            if (poll == null) {
                throw new NullPointerException("PollsFragment::Cannot delete poll with null reference,");
            }
            new VotrCacheHelper(getActivity()).deleteBookmark(poll.getKey());
            refreshCacheData(cacheRefreshTag);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::deleteBookmark");
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_delete_bookmark), Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Refreshing
	 */

    public void setRefreshSpinner(boolean show) {
        // Gets the Refresh spinner from the top of the Activities action bar.
        if (menu != null) {
            // The refresh item is looked up on every call, and nothing happens if the menu has no
            // such item.
            final MenuItem refreshItem = menu.findItem(R.id.action_refresh);
            if (refreshItem != null) {
                // Show Refresh spinner
                if (show) {
                    refreshItem.setActionView(R.layout.progress_spinner);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }

    /**
     * synchronized, with non-short-circuit & in the check. The tidy-up runs only when loading,
     * loadingMore and busy are all false. It rebinds the adapter, swaps the load-more spinner back
     * to an enabled button, and then lets DialogPresenter decide whether to show a dialog.
     */
    public synchronized void checkAsyncTasks() {
        try {
            // If there are no active tasks, remove spinner and check for other stuff
            if (!loading & !loadingMore & !busy) {
                setRefreshSpinner(false);
                // Refresh/set the cache data
                refreshCacheData(cacheRefreshTag);
                // Fix load more button
                if (loadMoreProgress != null && loadMoreButton != null) {
                    loadMoreProgress.setVisibility(View.INVISIBLE);
                    loadMoreButton.setVisibility(View.VISIBLE);
                    // Re-enabled here only after the load has finished. The load-more click
                    // disables it again.
                    loadMoreButton.setEnabled(true);
                }
                //Check if an observable has feature unlocked
                int featureType = DialogPresenter.getRelationshipState();
                //Create new observable and add polls fragment as observer
                if (featureType != -1) {
                    // A state of 0 shows follow recommendations and 1 shows hints. -1 and any
                    // other value show nothing.
                    if (pollObservable == null) {
                        pollObservable = new DialogPresenter(getActivity());
                        pollObservable.addObserver(this);
                    }
                    if (featureType == 0) {
                        pollObservable.showFollowRecommendations();
                    } else if (featureType == 1) {
                        pollObservable.showHints();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::checkAsyncTasks");
        }
    }

    @Override
    public void onAppVersionLoaded(AppVersion appVersion) {
        try {
            // Stays -1 when no version object arrives, and no notice can show in that case.
            int versionIndex = -1;
            String versionName = "";
            //Check if the object was returned.
            if (appVersion != null) {
                versionIndex = appVersion.getVersionCode();
                versionName = appVersion.getVersionName();
                // A notice needs a known installed code (not -1) below the server's versionCode,
                // plus the server's notify flag. With installed code 140 and versionCode 150 it
                // shows; with 150 and 150 it does not. Beta notices also need the user's email in
                // the beta team array, and a repeated entry shows the toast again.
                if (appVersion.isBeta()) {
                    //New beta version available
                    if (AppConstants.versionCode != -1 && AppConstants.versionCode < versionIndex) {
                        //Check if beta notifications are enabled for the user
                        if (appVersion.getNotifyUsers()) {
                            //This is where we alert user to available version
                            String[] betaTeam;
                            //get beta team member names from xml
                            try {
                                //get string array from resources
                                betaTeam = getActivity().getResources().getStringArray(R.array.votr_beta_team);
                                // The array is compared against the current user's email with
                                // equals, so the match is exact and case-sensitive.
                                if (betaTeam != null) {
                                    for (int i = 0; i < betaTeam.length; i++) {
                                        if (CurrentUser.getInstance().getEmail().equals(betaTeam[i])) {
                                            Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.new_beta_available), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while reading the beta list is swallowed, and no
                                // notice shows.
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    //New version available
                    if (AppConstants.versionCode != -1 && AppConstants.versionCode < versionIndex) {
                        //Check if news and update notifications are enabled for the user
                        if (appVersion.getNotifyUsers()) {
                            //This is where we alert user to available version
                            Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.new_version_available), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

	/*
     * Pagination
	 */

    @Override
    public void onClick(View view) {
        // Dispatches header and footer clicks by view id. Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.load_more_view_load_more:
                // Show the loading spinner and disable the button while loading. Load next page
                if (loadMoreProgress != null && loadMoreButton != null && !loading) {
                    // The page number rises before the request, so the task fetches the next page.
                    // With pageNumber 0, the first click asks for page 1.
                    pageNumber++;
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadMoreButton.setEnabled(false);
                    loadMoreButton.setVisibility(View.INVISIBLE);
                    // loadingMore is set inside loadPollPage, so onPollsLoaded appends this
                    // page.
                    loadPollPage(sortMode, true);
                }
                break;
            case R.id.poll_list_header_sort_show:
                try {
                    // Shows or hides the category row. The button itself is hidden when
                    // AppConstants.sortEnabled is false.
                    if (categoryLayout != null) {
                        if (categoryLayout.getVisibility() == View.GONE) {
                            categoryLayout.setVisibility(View.VISIBLE);
                        } else {
                            categoryLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.poll_list_header_notifications:
                Intent notifIntent = new Intent(getActivity(), NotificationsActivity.class);
                // Started through the Activity with request 1005, so the result does not reach
                // this fragment's switch.
                getActivity().startActivityForResult(notifIntent, 1005);
                break;
            case R.id.poll_list_header_profile:
                // Opens the current user's own profile, gated by the same loading checks as any
                // profile view.
                viewUserProfile(CurrentUser.getInstance().getEmail());
                break;
            case R.id.poll_list_header_districts:
                Intent disIntent = new Intent(getActivity(), DistrictsActivity.class);
                // Started through the Activity with request 1014.
                getActivity().startActivityForResult(disIntent, 1014);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView v, int first, int visible, int total) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is only triggered when scrolling comes to rest, not during the scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the header and footer. With 20 polls the count is 22, so resting
            // with position 21 visible loads the next page. This fires on each such rest while
            // loading is false.
            if ((view.getLastVisiblePosition() >= (view.getCount() - 1 - 0) && !loading)) {
                // load next page
                pageNumber++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreButton.setEnabled(false);
                loadMoreButton.setVisibility(View.INVISIBLE);
                loadPollPage(sortMode, true);
            }
        }
    }

    /*
     * Lifecycle
	 */

    // Invoked when the activity is on screen
    @Override
    public void onResume() {
        // Decides after each resume whether to reload, rebind from cache, finish a vote, or just
        // clear one pending flag.
        Log.d("PollsFragment", "OnResume");
        super.onResume();
        // Forwarded on every call, including the extra call made from onCreateOptionsMenu.
        facebookHelper.onResume();
        // Nothing below runs until the options menu exists. onCreateOptionsMenu then calls this
        // method again.
        if (menu == null) return;
        // Reloads only when a refresh or profile change was requested and no return or change flag
        // is pending. Neither refreshRequested nor profileChanged is cleared here. For example, if
        // shareReturned and refreshRequested are both true, this branch is skipped, the final else
        // clears everything, and that reload request is dropped.
        if (!resultsCancelled && !answerReturned && !shareReturned && !reportReturned && !bookmarkChanged && !cacheStale && !bookmarkDeleted && !pollDeleted && !facebookDialogShown && !followersChanged && (refreshRequested || profileChanged)) {
            reloadPolls(sortMode);
        } else if (needsReload) {
            // needsReload is not cleared, so this branch reloads on every resume while it stays
            // set.
            reloadPolls(sortMode);
        } else if (answerReturned) {
            // Update, insert, refresh
            if (votePollId != null && submissionId != null) {
                // Needs both ids from the answer result, otherwise nothing happens and
                // answerReturned stays true. Both join halves are forced true here, so
                // refreshAfterVote opens results for the poll held in the singleton.
                setRefreshSpinner(true);
                answerReturned = false;
                pollUpdated = true;
                voteInserted = true;
                // A null return means the singleton does not hold the poll. ResultsActivity is
                // then asked to fetch it using the id passed as a string.
                updatedPoll = CurrentUser.getInstance().getPollById(votePollId);
                if (updatedPoll != null) {
                    refreshAfterVote();
                } else {
                    // Handle pending poll
                    Intent pendingPoll = new Intent(getActivity(), ResultsActivity.class);
                    // PollRequiresRetrieval tells the results screen to load the poll itself from
                    // messageLoad.
                    pendingPoll.putExtra("PollRequiresRetrieval", true);
                    pendingPoll.putExtra("messageLoad", votePollId.toString());
                    startActivityForResult(pendingPoll, 1002);
                }
            }
        } else if (resultsCancelled) {
            // Each of these branches clears only its own flag. If resultsCancelled and
            // bookmarkChanged are both set, two resumes pass before either a reload or the final
            // reset can happen.
            resultsCancelled = false;
        } else if (bookmarkChanged) {
            bookmarkChanged = false;
        } else if (cacheStale) {
            refreshCacheData(cacheRefreshTag);
            cacheStale = false;
        } else if (bookmarkDeleted) {
            bookmarkDeleted = false;
        } else if (pollDeleted) {
            refreshCacheData(cacheRefreshTag);
            pollDeleted = false;
        } else if (facebookDialogShown) {
            facebookDialogShown = false;
        } else if (followersChanged) {
            followersChanged = false;
        } else {
            // Reached only when none of the branches above matched. This clears every return flag
            // and refreshRequested, but leaves profileChanged and needsReload untouched.
            resultsCancelled = false;
            answerReturned = false;
            shareReturned = false;
            reportReturned = false;
            bookmarkChanged = false;
            cacheStale = false;
            bookmarkDeleted = false;
            pollDeleted = false;
            refreshRequested = false;
            facebookDialogShown = false;
            followersChanged = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clean up any remaining async tasks.
        try {
            // cancel(true) also interrupts a task already running. The loading flags reset so a
            // later reload is not blocked by a task that was cancelled.
            if ((allPollsTask != null) && ((allPollsTask.getStatus() == AsyncTask.Status.RUNNING) || (allPollsTask.getStatus() == AsyncTask.Status.PENDING))) {
                allPollsTask.cancel(true);
                loading = false;
                loadingMore = false;
            }
            if ((myPollsTask != null) && ((myPollsTask.getStatus() == AsyncTask.Status.RUNNING) || (myPollsTask.getStatus() == AsyncTask.Status.PENDING))) {
                myPollsTask.cancel(true);
                loading = false;
                loadingMore = false;
            }
            if ((followedPollsTask != null) && ((followedPollsTask.getStatus() == AsyncTask.Status.RUNNING) || (followedPollsTask.getStatus() == AsyncTask.Status.PENDING))) {
                followedPollsTask.cancel(true);
                loading = false;
                loadingMore = false;
            }
            if ((votedPollsTask != null) && ((votedPollsTask.getStatus() == AsyncTask.Status.RUNNING) || (votedPollsTask.getStatus() == AsyncTask.Status.PENDING))) {
                votedPollsTask.cancel(true);
                loading = false;
                loadingMore = false;
            }
            if ((bookmarksTask != null) && ((bookmarksTask.getStatus() == AsyncTask.Status.RUNNING) || (bookmarksTask.getStatus() == AsyncTask.Status.PENDING))) {
                bookmarksTask.cancel(true);
                loading = false;
                loadingMore = false;
            }
            // Spinner hidden even if no task was running.
            setRefreshSpinner(false);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::onStop");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookHelper.onDestroy();
        // Reset so the next onCreate runs the version check again.
        AppConstants.versionChecked = false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        facebookHelper.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onPause();
        Log.d("PollsFragment", "Paused");
    }

    /*
     * OnActivityResult
	 */

    // Allows sub activities to send data back to this activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the active login session first, whatever its request code.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        // Results of the share dialog go to PollsFacebookDialogCallback, which is handed this
        // fragment.
        facebookHelper.onActivityResult(requestCode, resultCode, data, new PollsFacebookDialogCallback(this));
        switch (requestCode) {
            case 1000: // Returning from answer
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("PollsFragment", "Returned from Answer activity with ok result");
                    if (data != null) {
                        // The keys are assigned directly, not through the setters, and getLong
                        // reads a missing key as 0.
                        Bundle extras = data.getExtras();
                        votePollId = extras.getLong("PollKey");
                        submissionId = extras.getLong("SubmissionKey");
                        // Completed by onResume's answerReturned branch, which needs both keys to
                        // be non-null.
                        answerReturned = true;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d("PollsFragment", "Returned from Answer activity with Cancel result");
                    // A cancel makes the next onResume skip the reload once, like a cancelled
                    // results screen.
                    resultsCancelled = true;
                } else if (resultCode == 999002) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_vote_not_submitted), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1002: // Returning from results
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("PollsFragment", "Returned from Result activity with OK result");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d("PollsFragment", "Returned from Result activity with Cancel result");
                    // Cancelling the results screen makes the next onResume skip its reload once.
                    resultsCancelled = true;
                }
                break;
            case 1003: // Returning from share
                // Returning from the share chooser started by shareBySms blocks the
                // requested-reload branch on the next resume.
                shareReturned = true;
                break;
            case 1004: // Returning from report
                // Set when ReportActivity, started by reportPoll, returns.
                reportReturned = true;
                break;
            case 1012: //Returning from add followers
                Log.d("PollsFragment", "Returning from add followers");
                // Set when AddFollowersActivity, opened by update(), returns.
                followersChanged = true;
                break;
            default:
                break;
        }
    }

	/*
     * Share to Google Plus
	 */

    // Handles google plus share creation
    public void shareOnGooglePlus(boolean isMine, Poll poll, Uri imgUri) {
        // When Play services are missing but the user can recover, an error dialog is shown and no
        // share opens. Any other status, including errors the user cannot recover from, goes on to
        // build the share intent.
        try {
            // Check if the Google Play services are installed
            int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
            if (statusCode != ConnectionResult.SUCCESS && GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
                GooglePlayServicesUtil.showErrorDialogFragment(statusCode, getActivity(), 1);
            } else {
                // The version of Google Play services this app was built against
                int version = 4323000;
                Log.d("PollsFragment", "Play Services Version: " + version);
                // The poll key and the poster's nickname with spaces removed become parts of the
                // deep link id.
                String pollId = poll.getKey().toString();
                Uri contentUrl = Uri.parse(getActivity().getString(R.string.gplus_share_content_url));
                String deepLinkId = getActivity().getString(R.string.gplus_share_deeplink_id_substring_1) + pollId + getActivity().getString(R.string.gplus_share_deeplink_id_substring_2) + poll.getUserNickname().replace(" ", "");
                // A null anonymous flag counts as not anonymous.
                boolean isAnonymous = poll.getAnonymous() != null && poll.getAnonymous().booleanValue();
                // Own, non-anonymous polls get the "mine" text. All others are credited to the
                // poster's nickname.
                String shareText = isMine && !isAnonymous ?
                        getActivity().getString(R.string.gplus_share_text_mine) + "\n\n" + poll.getQuestion() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_2) :
                        poll.getUserNickname() + " " + getActivity().getString(R.string.gplus_share_text_other_substring_1)
                                + "\n" + poll.getQuestion() + "\n" + getActivity().getString(R.string.gplus_share_text_other_substring_2);
                // If play services are installed or updated, create intent
                Intent shareIntent = new PlusShare.Builder(getActivity())
                        .setType("text/plain")
                        .setContentUrl(contentUrl)
                        .setText((CharSequence) shareText)
                        .setContentDeepLinkId(deepLinkId)
                        .getIntent();
                // Request 111002 falls into the default case of onActivityResult, so no flag is
                // set on return.
                startActivityForResult(shareIntent, 111002);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::gplusShareClicked");
            e.printStackTrace();
        }
    }

	/*
     * Share to Twitter
	 */

    // Handles twitter share creation
    public void shareOnTwitter(boolean isMine, Poll poll, Uri imageUri) {
        try {
            // Nothing is composed without both a poll and an image.
            if (poll != null && imageUri != null) {
                String link = getActivity().getString(R.string.twitter_deeplink) + poll.getKey().toString();
                String suggestedHashTag = getActivity().getString(R.string.twitter_suggested_hashtag);
                // Own, non-anonymous polls get the "mine" text. Otherwise the poster's first name
                // is used, or the nickname when the first name is null. Boolean.TRUE.equals treats
                // a null anonymous flag as false.
                String composedExternalText = isMine == true && !Boolean.TRUE.equals(poll.getAnonymous()) ?
                        getActivity().getString(R.string.twitter_share_text_mine) + " " + suggestedHashTag :
                        poll.getUserFirstName() == null ? poll.getUserNickname() + " " + getActivity().getString(R.string.twitter_share_text_other) + " " + suggestedHashTag :
                                poll.getUserFirstName() + " " + getActivity().getString(R.string.twitter_share_text_other) + " " + suggestedHashTag;
                // The composer is shown directly, without a request code, so its result never
                // reaches onActivityResult.
                new TweetComposer.Builder(getActivity())
                        .text(composedExternalText)
                        .image(imageUri)
                        .show();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::twitterShareClicked");
            e.printStackTrace();
        }
    }

	/*
     * Share to Pinterest
	 */

    // Handles Pinterest share creation
    public void shareOnPinterest(boolean mine, boolean ano, Uri localUri, Poll currentPoll) {
        // Errors are only printed, so a failure here shows nothing to the user.
        try {
            // Check up for running pinterest tasks. Don't let them pile up.
            if (!pinterestUploading) {
                // show the progress dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                }
                // One progress dialog is created on first use and reused for later uploads.
                progressDialog.setMessage(getActivity().getString(R.string.pinterest_upload_progress));
                progressDialog.show();
                // The flag is raised before the upload starts, so repeated taps do nothing while
                // it is set.
                pinterestUploading = true;
                pinterestUploadTask = new UploadPinterestShareTask(getActivity());
                // The listener receives this fragment, the ownership and anonymous flags, and the
                // poll, ready for the step after the upload.
                pinterestUploadTask.callback = new PollsShareListener(this, mine, ano, currentPoll);
                pinterestUploadTask.execute(localUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
     * Share to Instagram
	 */

    // Handles instagram share creation
    public void shareOnInstagram(boolean mine, boolean ano, Uri localUri, Poll currentPoll) {
        // A launch intent is looked up for the Instagram package to see whether the app is
        // installed.
        try {
            Intent intentToShare;
            // Create the share intent
            String packageName = "com.instagram.android";
            PackageManager pm = getActivity().getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            // If a launch intent exists, the image is sent straight to that package with a
            // caption. If not, the store page for the package opens instead.
            if (launchIntent != null) {
                // instagram is installed
                intentToShare = new Intent();
                intentToShare.setAction(Intent.ACTION_SEND);
                intentToShare.setPackage(packageName);
                intentToShare.putExtra(Intent.EXTRA_STREAM, localUri);
                intentToShare.setType("image/jpeg");
                // add caption
                String caption = mine && ano == false ? context.getString(R.string.pinterest_share_text_mine) :
                        currentPoll.getUserNickname() != null ? currentPoll.getUserNickname() + " " + context.getString(R.string.pinterest_share_text_other) : "A user " + context.getString(R.string.pinterest_share_text_other);
                // Caption rule: own, non-anonymous polls use the "mine" text. Otherwise the
                // poster's nickname is used, or a generic prefix when the nickname is null.
                intentToShare.putExtra(Intent.EXTRA_TEXT, caption);
                startActivity(intentToShare);
            } else {
                // redirect to play store to get the instagram app
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // NEW_TASK launches the store page in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
     * Share to Facebook
	 */

    // Handles facebook share creation
    public void shareOnFacebook(boolean postNotShare, boolean isAnonymous, Poll poll) {
        // With the feature switched off, only the not-implemented toast shows.
        try {
            if (!AppConstants.facebookShareEnabled) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_not_implemented), Toast.LENGTH_LONG).show();
            } else {
                Session facebookSession = Session.getActiveSession();
                // Same session reuse as in onCreate.
                if (facebookSession == null) {
                    facebookSession = new Session(getActivity());
                    Session.setActiveSession(facebookSession);
                    Log.d("PollsFragment", "Had to create new session...");
                }
                Log.d("PollsFragment", facebookSession.getState().toString());
                // A session that is not yet open is only opened in this call, through
                // PollsSessionCallback, and no dialog shows now. Sessions that are neither created
                // nor opened do nothing.
                if (facebookSession.getState().equals(SessionState.CREATED) || facebookSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                    // open for read
                    Session.openActiveSession(getActivity(), true, new PollsSessionCallback(this));
                } else if (facebookSession.getState().equals(SessionState.OPENED)) {
                    Log.d("PollsFragment", "Session is open. Do stuff");
                    // Create the facebook story object.
                    OpenGraphObject pollObject;
                    // The story object carries a title, a URL built from the poll key and the
                    // nickname with spaces removed, the question as description, and an image
                    // taken from a string resource.
                    pollObject = OpenGraphObject.Factory.createForPost("votrappns:poll");
                    pollObject.setProperty("title", poll.getUserNickname() + " " + getActivity().getString(R.string.facebook_story_title));
                    pollObject.setProperty("url", getActivity().getString(R.string.facebook_story_url) + poll.getKey().toString() + getActivity().getString(R.string.facebook_story_url_2) + poll.getUserNickname().replace(" ", ""));
                    pollObject.setProperty("description", poll.getQuestion());
                    pollObject.setProperty("image", getActivity().getString(R.string.facebook_story_graphic));
                    OpenGraphAction pollAction;
                    pollAction = GraphObject.Factory.create(OpenGraphAction.class);
                    // postNotShare picks the post action type; otherwise the share type is used.
                    if (postNotShare) {
                        pollAction.setType("votrappns:post");
                    } else {
                        pollAction.setType("votrappns:share");
                    }
                    pollAction.setProperty("poll", pollObject);
                    FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(getActivity(), pollAction, "poll").build();
                    // only show if the dialog can be presented
                    if (FacebookDialog.canPresentOpenGraphActionDialog(getActivity(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
                        // Shown only when the native dialog can be presented. Tracking the pending
                        // call lets facebookHelper match its result, and facebookDialogShown makes
                        // the next resume skip reloading.
                        facebookHelper.trackPendingDialogCall(shareDialog.present());
                        facebookDialogShown = true;
                    } else {
                        Log.d("PollsFragment", "Cannot present dialog.");
                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (FacebookException e) {
            // Only a message containing that exact text shows a toast. Other exceptions from the
            // SDK are dropped silently.
            if (e.getMessage().contains("Facebook app is not installed")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.error_facebook_app_mandatory), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::facebookShareClicked");
            e.printStackTrace();
        }
    }

	/*
     * Share by SMS
	 */

    // Handles sms/mail share creation for all supported messengers
    public void shareBySms(boolean isMine, boolean isAnonymous, Long pollId) {
        // Builds a share message linking to the poll, then offers it through a chooser that also
        // lists matching messaging apps as separate entries.
        try {
            // Pick the text depending on whether the poll is mine and not anonymous
            String msg = null;
            // Own, non-anonymous polls use the "mine" lead-in and a different suffix after the id.
            // Other polls use the "other" lead-in.
            if (isMine && !isAnonymous) {
                msg = getString(R.string.sms_share_text_mine) + " : " + Uri.parse(getString(R.string.votr_launch_intent)) + pollId.toString() + "M. " + getString(R.string.sms_share_text_download) + " " + Uri.parse(getString(R.string.votr_package_short_uri));
            } else {
                msg = getString(R.string.sms_share_text_other) + " : " + Uri.parse(getString(R.string.votr_launch_intent)) + pollId.toString() + ". " + getString(R.string.sms_share_text_download) + " " + Uri.parse(getString(R.string.votr_package_short_uri));
            }
            // create the share intent
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");
            PackageManager pm = getActivity().getPackageManager();
            // A bare plain-text send intent, used only to ask which activities can receive text
            // shares.
            Intent sendLabeled = new Intent(Intent.ACTION_SEND);
            sendLabeled.setType("text/plain");
            // The chooser is built from sendIntent before the loop below sets a package on it.
            Intent r = Intent.createChooser(sendIntent, getString(R.string.share_intent_header));
            // preparing intent for list of way to share your link
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendLabeled, 0);
            // Initializing empty intent list
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            // Each receiving activity whose package name contains one of the listed fragments gets
            // its own explicit LabeledIntent, carrying its label and icon. Email packages only
            // redirect sendIntent and get no entry of their own.
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains("android.email")) {
                    sendIntent.setPackage(packageName);
                } else if (packageName.contains("android.email") || packageName.contains("gmail")) {
                    sendIntent.setPackage(packageName);
                } else if (packageName.contains("mms") || packageName.contains("plus") || packageName.contains("linkedin") ||
                        packageName.contains("outlook") || packageName.contains("gmail") || packageName.contains("sms") ||
                        packageName.contains("android.gm") || packageName.contains("whatsapp") || packageName.contains("android.talk") ||
                        packageName.contains("apps.messaging") || packageName.contains("bbm")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // Gmail and Outlook entries also receive the subject. The other apps get only
                    // the text.
                    if (packageName.contains("android.gm") || packageName.contains("outlook")) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                    }
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }
            // The labeled intents appear as extra entries at the top of the chooser.
            r.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            // Request 1003 sets shareReturned when the chooser returns.
            startActivityForResult(r, 1003);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::shareButtonClicked");
            e.printStackTrace();
        }
    }

	/*
     * Delete polls
	 */

    public void confirmDeletePoll(Poll poll) {
        // Deletion is refused with a toast while a load is running. A null poll does nothing.
        try {
            if (!loading && !loadingMore) {
                // Keep the poll for use in the dialog click method
                if (poll != null) {
                    // Stored so the dialog's onClick knows which poll to delete.
                    pollToDelete = poll;
                    // Show a delete confirmation alert
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setMessage(getActivity().getString(R.string.delete_poll_are_you_sure)).setPositiveButton(getActivity().getString(R.string.yes), this).setNegativeButton(getActivity().getString(R.string.no), this).setIcon(getActivity().getResources().getDrawable(R.drawable.ic_action_error));
                    // Both buttons report to onClick(DialogInterface, int). Only the positive
                    // button acts, and the negative one just closes the dialog.
                    AlertDialog dialog = alertDialogBuilder.show();
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.still_loading), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::deleteButtonClicked");
            e.printStackTrace();
        }
    }

    /**
     * Reloads the current sort once DeletePollTask reports back, so the deleted poll drops out of
     * the list.
     */
    @Override
    public void onPollDeleted(Poll poll) {
        try {
            reloadCurrentSort();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::onPollDeleted");
        }
    }

    /**
     * Sets pollDeleted to true, so the next resume rebinds the adapter from the held data instead
     * of reloading.
     */
    public void markPollDeleted(boolean deleted) {
        pollDeleted = true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only BUTTON_POSITIVE starts a deletion. Any other button is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // delete the poll
                try {
                    // The task deletes pollToDelete, and onPollDeleted on this fragment receives
                    // the result.
                    deletePollTask = new DeletePollTask();
                    deletePollTask.callback = this;
                    deletePollTask.execute(pollToDelete);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Crashlytics.setString("current_action", "PollsFragment::onClick::Delete Post Dialog");
                }
                break;
            default:
                break;
        }
    }

	/*
     * Navigation
	 */

    // Handles poll report creation
    public void reportPoll(Poll poll) {
        // Passes the poster's email, the poll key as a string and the question to ReportActivity.
        try {
            Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
            // Add the email being reported and the ID of the poll
            reportIntent.putExtra("ReportedUserEmail", poll.getUserEmail());
            reportIntent.putExtra("ReportedPoll", poll.getKey().toString());
            reportIntent.putExtra("ReportedPollQuestion", poll.getQuestion());
            // Request 1004 sets reportReturned on return.
            startActivityForResult(reportIntent, 1004);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "PollsFragment::reportButtonClicked");
            e.printStackTrace();
        }
    }

	/*
     * Notifications
	 */

    //Notify followers about poll
    public void notifyFollowers(Long pollKey, String pollQuestion) {
        // A null or 0 key sends nothing. Compare notifyDistrictMembers, which treats -1 as
        // missing.
        if (pollKey == null || pollKey == 0L) {
            return;
        }
        // A new task is started for each call.
        notifyFollowersTask = new NewPollNotificationTask(getActivity(), pollKey, pollQuestion);
        notifyFollowersTask.execute();
        // The toast appears as soon as the task starts, not when it finishes.
        Toast.makeText(getActivity(), getActivity().getString(R.string.notifying_followers), Toast.LENGTH_SHORT).show();
    }

    //Notify district members about poll
    public void notifyDistrictMembers(Long pollId, String pollQuestion, Long districtId, String districtName) {
        // Here -1 marks a missing district or poll id, unlike the 0 used in notifyFollowers. An
        // empty poll question also stops the notice.
        if (pollId == null || pollId == -1L || pollQuestion == null || pollQuestion.equals("") || districtId == null || districtId == -1L) {
            return;
        }
        // The district name is passed as given, with no check for null or empty.
        notifyDistrictTask = new NewDistrictPollNotificationTask(getActivity(), pollId, pollQuestion, districtId, districtName);
        notifyDistrictTask.execute();
        Toast.makeText(getActivity(), getActivity().getString(R.string.notifying_district_members), Toast.LENGTH_SHORT).show();
    }

	/*
     * Refresh by swipe down
	 */

    @Override
    public void onRefresh() {
        // Post the refresh to the message queue
        new Handler().postDelayed(new PollsRefreshRunnable(this), 0);
    }

    /**
     * Clearing the spinner selection leaves category and the list unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * While true, every onResume reloads the current sort.
     */
    public void setNeedsReload(boolean needed) {
        needsReload = needed;
    }

    //Method inherited from Observer pattern
    @Override
    public void update(Observable observable, Object data) {
        //Check if the object that was updated is a feature observable
        if (observable instanceof DialogPresenter && data != null) {
            // The data is cast to Integer, so a non-null value of another type would throw. A
            // value of 0 opens AddFollowersActivity, and other values are ignored.
            switch ((Integer) data) {
                case 0:
                    //Followers feature unlocked.
                    Intent addFollowersIntent = new Intent(getActivity(), AddFollowersActivity.class);
                    // Request 1012 sets followersChanged when that screen returns.
                    startActivityForResult(addFollowersIntent, 1012);
                    break;
                default:
                    break;
            }
        }
    }

}
