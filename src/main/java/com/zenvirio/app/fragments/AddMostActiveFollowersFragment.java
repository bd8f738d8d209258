/*
 * Shows a grid of user profiles loaded page by page by GetMostRecentUsersAsyncTask, with a spinner
 * and an empty-state image and text. onCreateView wires the grid, adapter and scroll listener, and
 * onResume starts a fresh load from page 0. When the grid stops scrolling near the bottom, the
 * scroll handler increments page and starts an appending load. loadFollowers sets the loading and
 * appending flags and starts the task. The task reports back through onUsersLoaded, which replaces
 * or extends the followers list, refreshes the adapter and clears both flags in its finally block;
 * onDestroy cancels a task that is still pending or running.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapter.UserProfileGridAdapter;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.MostActiveLoadListener;
import com.zenvirio.tasks.GetMostRecentUsersAsyncTask;

import java.util.List;

/**
 * Acts as its own scroll listener and as the listener the load task reports to, so paging and
 * result handling work through the same flag fields below.
 */
public class AddMostActiveFollowersFragment extends Fragment implements AbsListView.OnScrollListener, MostActiveLoadListener {

    private UserProfileGridAdapter adapter = null;

    private ProgressBar progressBar = null;
    private ImageView emptyImage = null;
    private TextView emptyText = null;

    /**
     * Zero-based page index given to the task; reset to 0 on a fresh load and incremented just
     * before each appending load.
     */
    int page = 0;
    /**
     * True from the moment a task is started until onUsersLoaded finishes, which keeps a second
     * request from starting meanwhile.
     */
    boolean loading = false;
    /**
     * True only during a load that adds to the existing list instead of replacing it;
     * onUsersLoaded reads it to choose between addAll and replacement.
     */
    boolean appending = false;

    private GetMostRecentUsersAsyncTask loadTask = null;
    /**
     * The list handed to the adapter; it starts null and is first set to the items of a fresh
     * page.
     */
    private List<UserProfile> followers = null;
    private GridView grid = null;

    boolean reloadRequested = false;
    /**
     * Copied from each result's hasMore argument; while it is true, neither loadFollowers nor the
     * scroll handler starts a request.
     */
    boolean hasMore = false;

    // items left below the last visible one before the next page is requested
    private final int threshold = 2;

    /**
     * Stores the section number in the argument bundle under "section_number"; nothing in this
     * class reads it back.
     */
    public static AddMostActiveFollowersFragment newInstance(int sectionNumber) {

        AddMostActiveFollowersFragment fragment = new AddMostActiveFollowersFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public AddMostActiveFollowersFragment() {
    }

    /**
     * Starts one page load: add true appends the next page, add false reloads from page 0 with the
     * grid hidden until results arrive. It returns at once while a load is in flight or hasMore is
     * set, so repeated calls do not stack tasks.
     */
    private void loadFollowers(boolean add) {

        if (loading || appending || hasMore) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        // Only a fresh load hides the grid, so the items already shown stay visible while a
        // further page is appended.
        if (!add) {
            grid.setVisibility(View.INVISIBLE);
        }

        if (!add) {
            page = 0;
            appending = false;
        } else {
            appending = true;
        }

        loading = true;

        //-------------------------------------------------------
        // Run task
        loadTask = new GetMostRecentUsersAsyncTask(page);
        // The listener is set before execute so the task has somewhere to deliver its result; the
        // task was built with the page value current at this call.
        loadTask.listener = this;
        loadTask.execute();
        //-------------------------------------------------------
    }

    /**
     * Receives a page from the load task. A null page or a null item list shows the empty-state
     * views, and any other page is added to or replaces followers before the adapter is refreshed.
     * Exceptions go to Crashlytics, and the finally block always clears loading and appending so a
     * later scroll or resume can request again.
     */
    @Override
    public void onUsersLoaded(ProfilePage profilePage, int recordsCount, boolean hasMore) {

        try {

            // Stored before any branch, so empty or failing results still update the flag.
            this.hasMore = hasMore;

            if (profilePage == null) {
                progressBar.setVisibility(View.INVISIBLE);
                grid.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            } else if (profilePage.getItems() == null) {
                progressBar.setVisibility(View.INVISIBLE);
                grid.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {

                // Example: a first page of 20 followed by an appended page of 20 leaves 40 items
                // in followers; a fresh load instead replaces the list with just the new page.
                if (appending) {
                    // MARK - We are adding this delta
                    // TODO - Remove dups here
                    List<UserProfile> localItems = profilePage.getItems();
                    followers.addAll(localItems);
                } else {
                    followers = profilePage.getItems();
                }

                // The adapter always receives the whole accumulated list, not only the newly
                // loaded items.
                adapter.refresh(followers);

                progressBar.setVisibility(View.INVISIBLE);
                grid.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.INVISIBLE);
                emptyImage.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "AddMostActiveFollowersFragment::onCreateView");
        } finally {
            loading = false;
            appending = false;
        }
    }

    //------------------------------------
    // Lifecycle call overrides
    //------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_add_most_active_followers, container, false);

        // The view lookups are wrapped so a failure is logged and reported instead of crashing;
        // the root view is returned either way.
        try {

            emptyImage = (ImageView) rootView.findViewById(R.id.add_most_active_followers_nothing_to_diplay_pic);
            emptyImage.setVisibility(View.INVISIBLE);

            emptyText = (TextView) rootView.findViewById(R.id.add_most_active_followers_nothing_to_display);
            emptyText.setVisibility(View.INVISIBLE);

            progressBar = (ProgressBar) rootView.findViewById(R.id.add_most_active_followers_progress);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setIndeterminate(true);

            grid = (GridView) rootView.findViewById(R.id.add_most_active_followers_grid);

            // Built with the current followers reference, which is null before the first load;
            // onUsersLoaded later passes the real list through refresh.
            adapter = new UserProfileGridAdapter(this.getActivity(), followers, 1);
            grid.setAdapter(adapter);
            // Registers this fragment so onScrollStateChanged can trigger paging.
            grid.setOnScrollListener(this);


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "AddMostActiveFollowersFragment::onCreateView");
        }

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Each resume asks for a fresh page-0 load, which is skipped while a load is running or
        // hasMore is set.
        loadFollowers(false);

        Log.d("AddMostActiveFollowersFragment", "Most active followers fragment on resume");
    }

    @Override
    public void onPause() {

        super.onPause();

        Log.d("AddMostActiveFollowersFragment", "Most active followers fragment on pause");
    }

    @Override
    public void onStop() {

        super.onStop();
        Log.d("AddMostActiveFollowersFragment", "onStop");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The flags only become true after loadFollowers has created loadTask, so the status check
        // runs only when a task exists.
        if (loading || appending) {
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING) {
                loadTask.cancel(true);
            }
        }
    }

    /**
     * Paging is checked only when scrolling comes to rest, not on every scroll frame.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            int count = view.getCount();

            // Example: with 20 items and threshold 2 the test passes once position 17 or later is
            // visible, that is, when two or fewer items remain below the last visible one.
            if (view.getLastVisiblePosition() >= count - 1 - threshold) {

                // No further page is requested while a load is under way or once hasMore, the
                // task's last-page flag, is set.
                if (!loading && !appending && !hasMore) {

                    // it is time to append data
                    page++;
                    // page is incremented before the call so that the new task asks for the
                    // following page.
                    loadFollowers(true);
                }
            }
        }
    }

    /**
     * Required by the interface; all paging runs from onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
    }

}
