/*
 * Shows a paged grid of user profiles fetched in the background by GetMostRecentUsersAltAsyncTask,
 * which reports back through onUsersLoaded. onResume starts a fresh load from page 0. When the
 * grid comes to rest near its end, onScrollStateChanged advances the page and asks for an appended
 * load. The loading and refreshing flags are shared by loadFollowers, the callback and onDestroy,
 * so only one task is in flight; the callback clears both flags in its finally block. onCreateView
 * must run before any load, because loads touch the progress bar, grid and empty-state views.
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
import com.zenvirio.listeners.RecentUsersLoadListener;
import com.zenvirio.tasks.GetMostRecentUsersAltAsyncTask;

import java.util.List;

public class AddMostRecentFollowersFragment extends Fragment implements AbsListView.OnScrollListener, RecentUsersLoadListener{

	private UserProfileGridAdapter adapter = null;
	private ProgressBar progressBar = null;
	private ImageView nothingToDisplayPic = null;
	private TextView nothingToDisplay = null;
	/**
	 * Zero-based page index passed to the task; set back to 0 by a fresh load and incremented just
	 * before each appended load.
	 */
	int page = 0;
	/**
	 * True from the moment a task is started until its callback finishes.
	 */
	boolean loading = false;
	/**
	 * Marks the running task as an appended load, so its items are added to the current list
	 * instead of replacing it.
	 */
	boolean refreshing = false;
	private GetMostRecentUsersAltAsyncTask task = null;
	private List<UserProfile> followers = null;
	private GridView grid = null;
	boolean hasMoreItems = false;
	/**
	 * Set from every callback; while it is true, neither loadFollowers nor the scroll handler
	 * starts a task.
	 */
	boolean hasMore = false;
	/**
	 * How many items short of the end an idle grid may stop and still trigger the next page: with
	 * 30 items, a last visible position of 27 or more (30 - 1 - 2) qualifies.
	 */
	private final int prefetchDistance = 2;
	
	public static AddMostRecentFollowersFragment newInstance(int sectionNumber) {
		AddMostRecentFollowersFragment fragment = new AddMostRecentFollowersFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * sticky selects an appended load. The call does nothing while a task runs or hasMore is set.
	 * A fresh load hides the grid until results arrive; an appended load keeps it visible, so new
	 * rows show up below the current ones.
	 */
	private void loadFollowers(boolean sticky){
		if(!loading && !refreshing && !hasMore){
			progressBar.setVisibility(View.VISIBLE);
			if(!sticky)
				grid.setVisibility(View.INVISIBLE);

			// A non-sticky load starts again from the first page; a sticky one appends the next page
			if(!sticky){
				page = 0;
				refreshing = false;
			}
			else
				refreshing = true;
			
			// Set before execute so a second trigger, such as another scroll stop, is refused
			// while this task runs.
			loading = true;
			
			// The task captures page at construction, so callers must update page before calling
			// loadFollowers.
			task = new GetMostRecentUsersAltAsyncTask(page);
			task.listener = this;
			task.execute();
		}
	}

	@Override
	public void onUsersLoaded(ProfilePage followers, int page, boolean hasMore) {
		try{	
			this.hasMore = hasMore;
			if(followers == null){
				progressBar.setVisibility(View.INVISIBLE);
				grid.setVisibility(View.INVISIBLE);
				nothingToDisplay.setVisibility(View.VISIBLE);
				nothingToDisplayPic.setVisibility(View.VISIBLE);
			}
			else if(followers.getItems() == null){
				progressBar.setVisibility(View.INVISIBLE);
				grid.setVisibility(View.INVISIBLE);
				nothingToDisplay.setVisibility(View.VISIBLE);
				nothingToDisplayPic.setVisibility(View.VISIBLE);
			}
			else{
				if(!refreshing){
					this.followers = followers.getItems();
				}
				else{
					//Add next page
					List<UserProfile> nextPage = followers.getItems();
					// Appending relies on an earlier fresh load having stored a list; if followers
					// is still null, the resulting exception goes to the catch and is logged.
					this.followers.addAll(nextPage);
				}
				adapter.refresh(this.followers);
				progressBar.setVisibility(View.INVISIBLE);
				grid.setVisibility(View.VISIBLE);
				nothingToDisplay.setVisibility(View.INVISIBLE);
				nothingToDisplayPic.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "AddMostRecentFollowersFragment::onCreateView");
		}
		finally{
			// Clearing both flags in finally means a failed callback still allows later loads.
			loading = false;
			refreshing = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView =  inflater.inflate(R.layout.fragment_add_most_recent_followers, container, false);
		try{

			nothingToDisplayPic = (ImageView)rootView.findViewById(R.id.add_most_recent_followers_nothing_to_diplay_pic);
			nothingToDisplayPic.setVisibility(View.INVISIBLE);
			nothingToDisplay = (TextView)rootView.findViewById(R.id.add_most_recent_followers_nothing_to_display);
			nothingToDisplay.setVisibility(View.INVISIBLE);
			progressBar = (ProgressBar)rootView.findViewById(R.id.add_most_recent_followers_progress);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(true);

			grid = (GridView)rootView.findViewById(R.id.add_most_recent_followers_grid);
			// followers may still be null here; the adapter gets its data later through refresh.
			adapter = new UserProfileGridAdapter(this.getActivity(), followers, 0);
			grid.setAdapter(adapter);
			grid.setOnScrollListener(this);
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "AddMostRecentFollowersFragment::onCreateView");
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("AddMostRecentFollowersFragment", "onDestroy");
		if(loading || refreshing){
			// A set flag means loadFollowers has already assigned task. cancel(true) allows the
			// worker thread to be interrupted, so no callback reaches the fragment after
			// destruction.
			if(task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)
				task.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();		
		Log.d("AddMostRecentFollowersFragment", "Most recent followers fragment on pause");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 0 and replaces whatever was shown before.
		loadFollowers(false);
		Log.d("AddMostRecentFollowersFragment", "Most recent followers fragment on resume");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){

			// For example, with 20 items and a last visible position of 17, 17 >= 20 - 1 - 2 holds
			// and the next page is requested.
			boolean loadMore = view.getLastVisiblePosition() >= view.getCount() - 1 - prefetchDistance;

			if (loadMore){
				// The guard repeats loadFollowers' own check so that page is not advanced for a
				// load that would be refused.
				if(!loading && !refreshing && !hasMore){
					//We've reached the refresh point.
					page++;
					loadFollowers(true);
				}
			}						
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("AddMostRecentFollowersFragment", "onStop");
	}
}
