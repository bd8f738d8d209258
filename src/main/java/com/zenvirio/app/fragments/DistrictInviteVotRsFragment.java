package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapters.DistrictInviteUsersAdapter;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.app.DistrictInviteActivity;
import com.zenvirio.listeners.MostActiveLoadListener;
import com.zenvirio.listeners.UserSearchListener;
import com.zenvirio.task.SearchUsersTask;
import com.zenvirio.tasks.GetMostRecentUsersAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of users to invite to DistrictInviteActivity.district. It is paged as the grid nears its
 * end, and a search replaces the grid content.
 */
public class DistrictInviteVotRsFragment extends Fragment implements View.OnClickListener,
	AbsListView.OnScrollListener, UserSearchListener, MostActiveLoadListener {
	
	// view variables
	private View rootView = null;
	private ProgressBar progressBar = null;
	private ImageView noResultsImage = null;
	private TextView noResultsText = null;
	private EditText searchText = null;
	private ImageButton searchButton = null;
	// search task variables
	private boolean searching = false;
	private List<UserProfile> votrs = null;
	private SearchUsersTask searchTask = null;
	// votr adapter
	private DistrictInviteUsersAdapter votrAdapter = null;
	// variables for paging votr list
	int pageNumber = 0;
	boolean loadingPage = false;
	boolean appendingPage = false;
	private GetMostRecentUsersAsyncTask loadTask = null;
	private List<UserProfile> pagedVotrs = null;
	// number of items before the end of the grid at which the next page is loaded
	private final int initialPage = 5;
	// votr grid
	private GridView votrGrid = null;	
	// more elements
	boolean loadingMore = false;
	// whether the last page has been reached
	boolean lastPageFlag = false;
	
	public DistrictInviteVotRsFragment () {}
	
	public static DistrictInviteVotRsFragment newInstance(int sectionNumber) {
		DistrictInviteVotRsFragment fragment = new DistrictInviteVotRsFragment();
	    Bundle args = new Bundle();
	    args.putInt("section_number", sectionNumber);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	/**
	 * Empty text reloads the first page, and any other text is trimmed and searched.
	 * Whitespace-only text is therefore sent as an empty search.
	 */
	private void runSearch () {
		// only search if no search is running
		if (! searching) {
			String text = searchText.getText().toString();
			
			if (text != null) {
				if ("".equals(text)) {
					lastPageFlag = false;
					loadVotrs(false);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					// votr grid must not be visible for this search operation to proceed
					votrGrid.setVisibility(View.INVISIBLE);
					noResultsImage.setVisibility(View.INVISIBLE);
					noResultsText.setVisibility(View.INVISIBLE);
					searching = true;
					searchTask = new SearchUsersTask();
					searchTask.listener = this;
					searchTask.execute(text.trim());					
				}
			}
		}
	}
	
	/**
	 * Refused while a page request is in flight or after the last page. A fresh load resets
	 * pageNumber to 0 and hides the grid. An append keeps the grid visible and sets appendingPage,
	 * so the callback adds to pagedVotrs.
	 */
	private void loadVotrs (boolean appendPage) {
		if (! loadingPage && ! appendingPage && ! lastPageFlag) {
			// show the progress bar because content from backend has to be loaded
			progressBar.setVisibility(View.VISIBLE);
			// The votr grid cannot be visible if the page that is about
			// to be fetched is not a page append.
			if (! appendPage) votrGrid.setVisibility(View.INVISIBLE);
			// a fresh load sets the page number to zero
			if (! appendPage) {
				pageNumber = 0;
				appendingPage = false;
			} else {
				// mark that appending is being done...
				appendingPage = true;
			}
			loadingPage = true;
			loadTask = new GetMostRecentUsersAsyncTask(pageNumber);
			loadTask.listener = this;
			loadTask.execute();
		}
	}
	
	@Override
	public void onSearchCompleted(ProfilePage result) {
		// A null result is turned into an exception so the catch block shows the empty state.
		// Results replace both votrs and the adapter content. The activity's invitees are cleared
		// after every search, whether it succeeds or not.
		try {
			if (result == null) {
				throw new NullPointerException();
			}
			if (result.getItems() == null) {
				// show error
				noResultsImage.setVisibility(View.VISIBLE);
				noResultsText.setVisibility(View.VISIBLE);
				votrGrid.setVisibility(View.INVISIBLE);
				return;
			}
			if (votrs == null) {
				votrs = new ArrayList<UserProfile>();
			}
			votrs = result.getItems();
			votrAdapter.refresh(votrs);
			votrAdapter.notifyDataSetChanged();
			votrGrid.setVisibility(View.VISIBLE);
			noResultsImage.setVisibility(View.INVISIBLE);
			noResultsText.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInviteVotRsFragment::onSearchCompleted");
			// show error cases for votrs
			noResultsImage.setVisibility(View.VISIBLE);
			noResultsText.setVisibility(View.VISIBLE);
			votrGrid.setVisibility(View.INVISIBLE);
		} finally {
			searching = false;
			// hide the progress bar now
			progressBar.setVisibility(View.INVISIBLE);
			// clear the invitees during queries...
			((DistrictInviteActivity)getActivity()).clearInvitees();
		}
	}
	
	/**
	 * lastPage is stored before the null checks, so even an empty response can end paging. An
	 * append adds to pagedVotrs, and otherwise the returned list replaces it. The loading flags
	 * are cleared in finally, so another page can be requested after an error too.
	 */
	@Override
	public void onUsersLoaded(ProfilePage votrRequest, int pageNumber,
			boolean lastPage) {
		try {
			// last page has been reached
			this.lastPageFlag = lastPage;
			// only do these things when an error is found...
			if (votrRequest == null) {
				progressBar.setVisibility(View.INVISIBLE);
				votrGrid.setVisibility(View.INVISIBLE);
				this.noResultsText.setVisibility(View.VISIBLE);
				noResultsImage.setVisibility(View.VISIBLE);
				return;
			}
			if (votrRequest.getItems() == null) {
				progressBar.setVisibility(View.INVISIBLE);
				votrGrid.setVisibility(View.INVISIBLE);
				this.noResultsText.setVisibility(View.VISIBLE);
				noResultsImage.setVisibility(View.VISIBLE);
				return;
			}
			if (appendingPage) {
				List<UserProfile> appendList = votrRequest.getItems();
				pagedVotrs.addAll(appendList);
			} else {
				pagedVotrs = votrRequest.getItems();
			}
			// set the adapter to the new paged content...
			votrAdapter.refresh(pagedVotrs);
			progressBar.setVisibility(View.INVISIBLE);
			votrGrid.setVisibility(View.VISIBLE);
			this.noResultsText.setVisibility(View.INVISIBLE);
			noResultsImage.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInviteVotRsFragment::onCreateView");
		} finally {
			loadingPage = false;
			appendingPage = false;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.district_invite_votrs_search_button:
			runSearch();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_district_invite_votrs, container, false);
		try {
			noResultsImage = (ImageView) rootView.findViewById(R.id.district_invite_votrs_nothing_to_display_pic);
			noResultsImage.setVisibility(View.INVISIBLE);
			noResultsText = (TextView) rootView.findViewById(R.id.district_invite_votrs_nothing_to_display);
			noResultsText.setVisibility(View.INVISIBLE);
			// progress bar
			progressBar = (ProgressBar) rootView.findViewById(R.id.district_invite_votrs_progress);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(true);
			// search views
			searchText = (EditText) rootView.findViewById(R.id.district_invite_votrs_search_text);
			searchButton = (ImageButton) rootView.findViewById(R.id.district_invite_votrs_search_button);
			searchButton.setOnClickListener(this);
			votrGrid = (GridView) rootView.findViewById(R.id.district_invite_votrs_grid);
			votrAdapter = new DistrictInviteUsersAdapter(getActivity(), pagedVotrs, DistrictInviteActivity.district.getName());
			votrGrid.setAdapter(votrAdapter);
			// set the on scroll listener here...
			votrGrid.setOnScrollListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInviteVotRsFragment::onCreateView");
		}
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("DistrictInviteVotRsFragment", "onDestroy");
		// loadTask is never null here, because loadVotrs creates it whenever it sets either flag.
		// cancel(true) also interrupts the running worker thread.
		if ((loadingPage || appendingPage) && 
				(loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("DistrictInviteVotRsFragment", "Most recent followers fragment on pause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume asks for the first page again, unless a request is pending or the last page
		// was reached.
		loadVotrs(false);
		Log.d("DistrictInviteVotRsFragment", "Most recent followers fragment on resume");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The end check runs only when scrolling stops, so a fling triggers at most one request.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() >= view.getCount() - 1 - initialPage) {
				// the current scroll state is at the end of the votr grid,
				// so we load the next page
				if (! loadingPage && ! appendingPage && ! lastPageFlag) {
					// this is done to prevent double requests on 
					// the same votrs resource
					pageNumber++;				
					loadVotrs(true);
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("DistrictInviteVotRsFragment", "onStop");
	}
}
