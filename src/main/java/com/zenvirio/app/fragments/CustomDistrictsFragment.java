package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.zenvirio.adapters.CustomDistrictListAdapter;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.CreateDistrictActivity;
import com.zenvirio.app.DistrictInviteActivity;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.data.membership.MembershipListResponse;
import com.zenvirio.listeners.DistrictPageListener;
import com.zenvirio.listeners.DistrictSearchListener;
import com.zenvirio.listeners.PollCheckListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.Membership;
import com.zenvirio.task.DistrictPageTask;
import com.zenvirio.task.SearchDistrictsTask;
import com.zenvirio.tasks.GetUserProfileAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows districts under a create/search header with a load-more footer, and fetches further pages
 * as the list nears its end. Search results replace the list while a search term is set. Page,
 * search and membership results arrive through the listener callbacks.
 */
public class CustomDistrictsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PollCheckListener,
		DistrictSearchListener, DistrictPageListener, Observer {

	private View rootView = null;
	private ImageView noResultsImage = null;
	private TextView noResultsText = null;
	private ProgressBar progressBar = null;
	private LinearLayout searchLayout = null;
	private EditText searchText = null;
	private ImageButton searchButton = null;
	private ListView resultsList = null;
	/**
	 * Each onCreateView replaces it with a new adapter bound to that view's list.
	 */
	private CustomDistrictListAdapter districtAdapter = null;
	/**
	 * Holds the pages loaded so far, or null before the first page arrives. A fresh load replaces
	 * it and an append adds to it.
	 */
	private List<Group> districts = null;	
	private RelativeLayout loadMoreView = null;
	private Button loadMoreButton = null;
	private ProgressBar loadMoreProgress = null;
	// variables for the create district header
	private RelativeLayout createHeaderView = null;
	private ImageButton createDistrictButton = null;
	private ImageButton createSearchButton = null;
	// for pull to refresh
	SwipeRefreshLayout swipeContainer = null;
	// search task variables
	private boolean searching = false;
	private List<Group> searchResults = null;
	private SearchDistrictsTask searchTask = null;
	// district page load variables for pagination
	private int pageNumber = 0;
	private boolean loadingPage = false;
	private boolean appendingPage = false;
	private DistrictPageTask districtsTask = null;
	// whether the current content comes from cache
	private boolean fromCache;
	// for loading the districts the current user follows...
	private boolean loadingFollowed = false;	
	private GetUserProfileAsyncTask followedTask = null;
	// dialog offering to invite members after a district has been created
	private DialogPresenter inviteObservable = null;
	// invitation selected district
	public static Group selectedDistrict = null;
	// number of items before the end of the list at which the next page is loaded
	private final int initialPage = 2;

	public CustomDistrictsFragment() {}
	
	public static CustomDistrictsFragment newInstance(int sectionNumber) {
	    CustomDistrictsFragment fragment = new CustomDistrictsFragment();
	    Bundle args = new Bundle();
	    args.putInt("section_number", sectionNumber);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	/**
	 * appendPage keeps pageNumber and sets appendingPage, so the callback adds to districts
	 * instead of replacing them. A fresh load resets pageNumber to 0. reload forces a request even
	 * when the shown content came from cache.
	 */
	private void loadDistricts(boolean appendPage, boolean reload) {
		// if the current content comes from cache and only if this is not a
		// page load, we do not load new content...
		if (! fromCache || reload) {
			// reset the page number for a new load
			if (! appendPage) {
				pageNumber = 0;
				appendingPage = false;
			} else if (! loadingPage) {
				// mark that we are appending pages...
				appendingPage = true;
			}
			// At most one page task is started at a time, and loadingPage is cleared only in the
			// finally block of onDistrictPageLoaded.
			if (! loadingPage) {
				// request the page of districts
				loadingPage = true;
				districtsTask = new DistrictPageTask(pageNumber);
				districtsTask.listener = this;
				districtsTask.execute();
				// show the progress bar, as data is loaded asynchronously
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Results arrive in onMembershipsLoaded, which stores them in CurrentUser and refreshes the
	 * adapter.
	 */
	private void loadFollowedDistricts () {
		// load the current list of districts followed by the logged user
		if (! loadingFollowed) {
			followedTask = new GetUserProfileAsyncTask();
			followedTask.listener = this;
			followedTask.execute();
		}
	}
	
	/**
	 * An empty term returns to the paged districts and any other term starts a search. Only one
	 * search runs at a time, and searching is cleared in onDistrictSearchCompleted.
	 */
	private void runSearch () {
		try {
			// if a search is not running
			if (! searching) {
				String searchTerm = searchText.getText().toString();
				if (searchTerm == null || CommonUtils.isBlank(searchTerm)) {
					// reload the initial state
					fromCache = false;
					loadDistricts(false, false);
				} else {
					// start searching
					searching = true;
					// The list stays hidden until onDistrictSearchCompleted shows either the
					// results or the empty state.
					resultsList.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					// send the search request
					searchTask = new SearchDistrictsTask();
					searchTask.listener = this;
					searchTask.execute(searchTerm);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "CustomDistrictsFragment::runSearch");
		}
	}
	
	/**
	 * Converts each DistrictMembership to a Membership by copying key, district key, joined
	 * timestamp and status, then stores the list in CurrentUser. A null response or null item list
	 * stores null instead. loadingFollowed is reset in every case.
	 */
	@Override
	public void onMembershipsLoaded(MembershipListResponse response) {
		// gets called when the user membership list is fetched.
		// convert the data from DistrictMembership to Membership
		try {
			if  (response != null && response.getItems() != null) {
				List<Membership> memberships = new ArrayList<Membership>();
				for (DistrictMembership currentMembership : response.getItems()) {
					Membership convertedMembership = new Membership();
					convertedMembership.setId(currentMembership.getKey());
					convertedMembership.setDistrictKey(currentMembership.getDistrictKey());
					convertedMembership.setJoinedTimestamp(currentMembership.getJoinedTimestamp());
					convertedMembership.setStatus(currentMembership.getStatus());
					memberships.add(convertedMembership);
				}
				// set the returned memberships into the current user object
				CurrentUser.getInstance().setMemberships(getActivity(), memberships);
				// refresh the adapter...
				districtAdapter.refresh(districts, CurrentUser.getInstance().loadMemberships(getActivity()));				
			} else {
				CurrentUser.getInstance().setMemberships(getActivity(), null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			loadingFollowed = false;
		}
	}
	
	/**
	 * The cache flag is stored before the null checks, so even an empty response decides whether
	 * the next non-reload load is skipped. A null result or null item list shows the empty state
	 * and hides the footer. The finally block still clears the loading flags and re-enables the
	 * footer button.
	 */
	@Override
	public void onDistrictPageLoaded(ProfileList profiles, boolean fromCache) {
		// a page of districts has been retrieved
		try {
			// The parameter shadows the field of the same name.
			this.fromCache = fromCache;
			if (profiles == null) {
				loadMoreView.setVisibility(View.INVISIBLE);
				noResultsImage.setVisibility(View.VISIBLE);
				noResultsText.setVisibility(View.VISIBLE);
				return;
			}
			if (profiles.getItems() == null) {
				loadMoreView.setVisibility(View.INVISIBLE);
				noResultsImage.setVisibility(View.VISIBLE);
				noResultsText.setVisibility(View.VISIBLE);
				return;
			}
			if (appendingPage) {
				// there is a page load
				List<Group> appendList = profiles.getItems();
				districts.addAll(appendList);
			} else {
				districts = profiles.getItems();
			}
			// refresh the adapter with the districts the user follows
			districtAdapter.refresh(districts, CurrentUser.getInstance().loadMemberships(getActivity()));
			noResultsImage.setVisibility(districts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			noResultsText.setVisibility(districts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			resultsList.setVisibility(View.VISIBLE);			
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "CustomDistrictsFragment::onNewestPollsAndVotesRetrieved");
		} finally {
			// mark that the page has been loaded, so that other pages may be loaded...
			loadingPage = false;
			// Clearing appendingPage lets onScrollStateChanged request the following page.
			appendingPage = false;
			// if the load page button has been disabled before, reset the
			// button and the progress bar...
			if (loadMoreProgress != null && loadMoreButton != null) {
				loadMoreProgress.setVisibility(View.INVISIBLE);
				loadMoreButton.setVisibility(View.VISIBLE);
				loadMoreButton.setEnabled(true);
			}
			// loading is done so hide the progress bar...
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The parameter shadows the districts field. Results go only to searchResults, so the paged
	 * list is kept for when the term is cleared. The early return still runs the finally block, so
	 * searching and the progress bar are always reset.
	 */
	@Override
	public void onDistrictSearchCompleted(List<Group> districts) {
		// asynchronous search results...
		try {
			if (districts == null || districts.size() == 0) {
				// no results, so let the user know
				noResultsImage.setVisibility(View.VISIBLE);
				noResultsText.setVisibility(View.VISIBLE);
				resultsList.setVisibility(View.INVISIBLE);
				return;
			}
			noResultsImage.setVisibility(View.INVISIBLE);
			noResultsText.setVisibility(View.INVISIBLE);
			resultsList.setVisibility(View.VISIBLE);
			// refresh the results of the adapter
			searchResults = districts;
			// refresh the adapter with the districts the user follows
			districtAdapter.refresh(searchResults, CurrentUser.getInstance().loadMemberships(getActivity()));
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "CustomDistrictsFragment::onSearchCompleted");
		} finally {
			searching = false;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * SwipeRefreshRunnable calls this with true. The reload flag bypasses the cache check in
	 * loadDistricts.
	 */
	public void reloadDistricts(boolean result) {
		// reload the districts, e.g. after a pull to refresh
		if (result) {
			loadDistricts(false, true);
		}
	}
	
	/**
	 * Re-syncs the follow state of each row after a follow or removal. Nothing happens while no
	 * adapter exists.
	 */
	public void refreshAdapter() {
		// refresh view on a follow or removal of interest...
		try {
			if (districtAdapter != null) {
				// the districts adapter already exists and a change has been made
				// reload the set of districts followed, so that UI is consistent
				districtAdapter.refresh(districts, CurrentUser.getInstance().loadMemberships(getActivity()));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Any result other than RESULT_CANCELED is treated as success. Request code 1016 is the one
	 * onClick uses to start CreateDistrictActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) return;
		switch (requestCode) {
		case 1016:
			// reload the current offset, since a new district has been created
			fromCache = false;
			loadDistricts(false, false);
			// if a selected district has been set
			// for the invitation observable, show the dialog
			// so that the invitation to their contacts
			// may be run.
			if (selectedDistrict != null) {
				// The dialog is created and registered as observed once, then reused, so this
				// fragment never observes it twice.
				if (inviteObservable == null) {
					inviteObservable = new DialogPresenter(getActivity());
					inviteObservable.addObserver(this);
				}
				inviteObservable.showDistrictInvite(getActivity());
			}
			break;
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_districts_search_button:
			runSearch();
			break;
		case R.id.create_district_view_create_district:
			// create a new district
			Intent intent = new Intent(getActivity(), CreateDistrictActivity.class);
			// 1016 must match the request code handled in onActivityResult.
			startActivityForResult(intent, 1016);
			break;
		case R.id.create_district_view_search_button:
			if (searchLayout.getVisibility() == View.VISIBLE) {
				// then hide the search layout
				searchLayout.setVisibility(View.GONE);
			} else {
				// then show the search layout
				searchLayout.setVisibility(View.VISIBLE);
			}			
			break;
		case R.id.load_more_view_load_more:
			// load more elements: the next page, as onScrollStateChanged does
			if (! loadingPage && ! fromCache) pageNumber++;
			loadDistricts(true, false);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_custom_districts,
				container, false);
		// look up the views
		noResultsImage = (ImageView) rootView.findViewById(R.id.user_districts_nothing_to_diplay_pic);
		noResultsImage.setVisibility(View.INVISIBLE);
		noResultsText = (TextView) rootView.findViewById(R.id.user_districts_nothing_to_display);
		noResultsText.setVisibility(View.INVISIBLE);
		// search elements
		searchLayout = (LinearLayout) rootView.findViewById(R.id.user_districts_search_layout);
		searchText = (EditText) rootView.findViewById(R.id.user_districts_search_text);
		searchButton = (ImageButton) rootView.findViewById(R.id.user_districts_search_button);
		searchButton.setOnClickListener(this);
		// progress bar
		progressBar = (ProgressBar) rootView.findViewById(R.id.user_districts_progress);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setIndeterminate(true);
		// pull to refresh container
		swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.custom_districts_swipe_container);
	    swipeContainer.setOnRefreshListener(this);
	    swipeContainer.setColorScheme(R.color.green_theme_votr_green_dark, R.color.green_theme_votr_green_medium,
	    		R.color.green_theme_votr_green_light, R.color.white);
	    // create the results list and set the item click listener
		resultsList = (ListView) rootView.findViewById(R.id.user_districts_results_grid);
		// Each new view gets a new adapter, which replaces the previous one. It starts with whatever
		// districts holds, which may be null.
		districtAdapter = new CustomDistrictListAdapter(getActivity(), districts, CurrentUser.getInstance().loadMemberships(getActivity()));
		resultsList.setOnItemClickListener(this);
		resultsList.setOnScrollListener(this);
		// adds a load more view to the district results page
		loadMoreView = (RelativeLayout) inflater.inflate(R.layout.load_more_view, resultsList, false);
    	// look up the view objects
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.load_more_view_load_more);
    	loadMoreButton.setOnClickListener(this);
    	// The footer button starts disabled, and onDistrictPageLoaded enables it once a page
    	// request returns.
    	loadMoreButton.setEnabled(false);
    	// progress bar for when loading the next page
    	loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.load_more_view_progress);
    	loadMoreProgress.setVisibility(View.INVISIBLE);
		// adds a create district view
		createHeaderView = (RelativeLayout) inflater.inflate(R.layout.create_district_list_header, resultsList, false);
    	// look up the view objects
    	createDistrictButton = (ImageButton) createHeaderView.findViewById(R.id.create_district_view_create_district);
    	createDistrictButton.setOnClickListener(this);
    	createDistrictButton.setEnabled(true);
    	createSearchButton = (ImageButton) createHeaderView.findViewById(R.id.create_district_view_search_button);
    	createSearchButton.setOnClickListener(this);
    	createDistrictButton.setEnabled(true);
    	// Header and footer are added before setAdapter, since older Android releases reject
    	// addHeaderView once an adapter is set.
    	resultsList.addHeaderView(createHeaderView);
    	resultsList.addFooterView(loadMoreView);
		resultsList.setAdapter(districtAdapter);		
		return rootView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// Reading through the list applies the header offset. Header and footer rows yield
			// null and are ignored by the check below.
			Group district = (Group) resultsList.getItemAtPosition(position);
			if (district != null && district.getKey() != null) {
				// set up the district polls view for the selected district
				DistrictPollsFragment.viewMode = 1;
				DistrictPollsFragment.currentDistrict = district;
				// check whether the user is a member of the selected district
				List<Membership> memberships = CurrentUser.getInstance().loadMemberships(getActivity());
				boolean isMember = false;
				// Membership is matched by district key against the memberships stored in
				// CurrentUser.
				if (memberships != null && memberships.size() != 0) {
					Iterator<Membership> iterator = memberships.iterator();
					while (iterator.hasNext()) {
						if (iterator.next().getDistrictKey().equals(district.getKey())) {
							isMember = true;
							break;
						}
					}
				}
				// private districts may only be viewed by their owner or members
				if (district.getPrivateFlag() && ! CurrentUser.getInstance().getEmail().equals(district.getCreatorEmail()) && ! isMember) {
					Toast.makeText(getActivity(), getActivity().getString(R.string.error_district_is_private), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), DistrictPollsActivity.class);
					getActivity().startActivity(intent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "CustomDistrictsFragment::onItemClick");
		}
	}

	/**
	 * Every resume forces a reload of the first page and fetches memberships again, so follow
	 * state stays current.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadDistricts(false, true);
		// load districts followed
		loadFollowedDistricts();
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
				// the current scroll state is at the end of the district list,
				// so we load the next page
				if (! appendingPage && ! loadingPage && ! fromCache) {
					// this is done to prevent double requests on 
					// the same districts resource
					pageNumber++;
					loadDistricts(true, false);
				}
			}
		}
	}
	
	/********************************************************
	 * 
	 * Refresh fragment functions
	 * 
	 ********************************************************/

	@Override
	public void onRefresh() {
		// With zero delay the reload runs on a later pass of the main loop, after the refresh
		// callback has returned.
		new Handler().postDelayed(new SwipeRefreshRunnable(this), 0);
	}

	@Override
	public void update(Observable observable, Object data) {
		// invitation observable which is shown every time a user
		// successfully creates a district...
		if (observable instanceof DialogPresenter) {
			// data must be an Integer, and only value 8 opens the invite screen for
			// selectedDistrict.
			int type = ((Integer) data).intValue();
			if (type == 8) {
				Intent intent = new Intent(getActivity(), DistrictInviteActivity.class);
				// The district is handed over through a static field that must be set before the
				// activity starts.
				DistrictInviteActivity.district = selectedDistrict;
				startActivityForResult(intent, 1017);
			}
		}
	}
}
