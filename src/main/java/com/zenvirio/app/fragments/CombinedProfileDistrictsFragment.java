/*
 * Lists the districts of the user whose email arrives in the host activity's "UserEmail" extra,
 * fetched one page at a time by UserDistrictsTask. fetchDistricts starts a task for the current
 * page, and onDistrictsRetrieved either replaces or appends rows. The loading and appending flags
 * keep one request in flight, and the page counter is advanced only by the footer button or by
 * scrolling near the end. The featured address swaps the membership-aware
 * CustomDistrictListAdapter for DistrictsListAdapter. Tapping a district checks private access
 * against the user's memberships, then opens DistrictPollsActivity after setting static fields of
 * DistrictPollsFragment.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapters.CustomDistrictListAdapter;
import com.zenvirio.adapters.DistrictsListAdapter;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.listeners.OnDistrictsRetrievedListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.Membership;
import com.zenvirio.tasks.UserDistrictsTask;

import java.util.List;

public class CombinedProfileDistrictsFragment extends Fragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		OnDistrictsRetrievedListener {

	/**
	 * Empty until onCreateView reads the extra; it can become null there when the extra is absent.
	 */
	String userEmail = "";
	/**
	 * Set when the email extra is missing or empty; onResume then shows the empty state instead of
	 * fetching.
	 */
	boolean emailMissing = false;
	private View rootView = null;
	private ProgressBar progressBar = null;
	private ImageView emptyPic = null;
	private TextView emptyText = null;
	private ListView districtList = null;
	private CustomDistrictListAdapter districtAdapter = null;
	private DistrictsListAdapter featuredAdapter = null;
	/**
	 * Accumulated rows; replaced on a refresh and extended on an append.
	 */
	private List<Group> districts = null;
	/**
	 * Number of rows of slack before the end of the list within which a stopped scroll still
	 * triggers a next-page load.
	 */
	private final int pageSize = 2;
	private RelativeLayout loadMoreView = null;
	private Button loadMoreButton = null;
	private ProgressBar loadMoreProgress = null;
	/**
	 * Zero-based page handed to the task; reset to 0 on every refresh.
	 */
	private int page = 0;

	/** Flags useful when appending results. */
	private boolean loading = false;
	/**
	 * True while the pending request should add to the rows rather than replace them.
	 */
	private boolean appending = false;
	/**
	 * Copied from the task's hasMorePages on every result. A next page is requested only while
	 * this is false, unless the fetch is forced.
	 */
	private boolean hasMore;

	/** Asynchronous worker threads */
	private UserDistrictsTask districtsTask = null;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 * 
	 * @param sectionNumber
	 *            the section number
	 * @return a new instance of this fragment
	 */
	public static CombinedProfileDistrictsFragment newInstance(
			int sectionNumber) {
		CombinedProfileDistrictsFragment fragment = new CombinedProfileDistrictsFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fetches the user's districts asynchronously.
	 * 
	 * @param loadingMore
	 *            <code>true</code> to append the current page to the rows
	 *            already shown.
	 * @param forceUpdate
	 *            <code>true</code> to fetch regardless of the last known
	 *            paging state.
	 */
	private void fetchDistricts(boolean loadingMore, boolean forceUpdate) {
		try {
			// A forced fetch ignores the paging state; onResume and reloadIfNeeded always start
			// over this way.
			if (!hasMore || forceUpdate) {
				if (!loadingMore) {
					// This is a refresh. Reset to page 0 and replace the
					// rows we've already retrieved.
					this.page = 0;
					// Example: reloadIfNeeded(true) reaches here, page goes back to 0, and the
					// next result replaces the list instead of extending it.
					this.appending = false;
				} else if (!loading) {
					// Appending is set only when no request is running, so a result already in
					// flight keeps its original replace or append meaning.
					this.appending = true;
				}

				/*
				 * Prevent duplicate activity, only continue if we aren't
				 * already loading.
				 */
				if (!loading) {
					loading = true;
					if (!this.appending) {
						// Hidden only on a refresh, so the existing rows stay visible while an
						// extra page loads.
						districtList.setVisibility(View.INVISIBLE);
					}
					progressBar.setVisibility(View.VISIBLE);
					districtsTask = new UserDistrictsTask(page);
					districtsTask.listener = this;
					String args[] = { userEmail };
					// The email is the task's only argument and the page is fixed in the
					// constructor, so page must be set before this point.
					districtsTask.execute(args);
				}
			}
		} catch (Exception e) {
			// A failure clears both flags so later fetches are not blocked, then falls back to the
			// empty state.
			loading = false;
			appending = false;
			districtList.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			emptyPic.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action",
					"CombinedProfileDistrictsFragment::getStickyDistricts");
		}
	}

	/**
	 * Refreshes the data in the adapter. If the adapter does not yet exist,
	 * ignores the request.
	 */
	public void refreshDistricts() {
		try {

			if (districtAdapter != null) {
				// Memberships are reloaded on each call, so membership-dependent row state follows
				// the latest stored values.
				districtAdapter.refresh(districts, CurrentUser.getInstance()
						.loadMemberships(getActivity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDistrictsRetrieved(ProfileList result, boolean hasMorePages) {
		try {
			/* Are there more pages we've yet to retrieve? */
			hasMore = hasMorePages;

			// A null result or null item list hides the footer and shows the empty state. The
			// return still runs the finally block, which clears the flags.
			if (result == null) {
				loadMoreView.setVisibility(View.INVISIBLE);
				emptyPic.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
				return;
			} else if (result.getItems() == null) {
				loadMoreView.setVisibility(View.INVISIBLE);
				emptyPic.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
				return;
			} else {
				/* Update district list */
				if (appending) {
					// An appended page is added to the same list the adapter already holds.
					final List<Group> tmp = result.getItems();
					districts.addAll(tmp);
				} else {
					districts = result.getItems();
				}

				/* Refresh the adapter. */
				if (!"featured@app.example".equals(userEmail)) {
					// The featured view uses the plain adapter without memberships; every other
					// email shows rows against the current user's memberships.
					districtAdapter.refresh(districts, CurrentUser.getInstance()
					.loadMemberships(getActivity()));
				} else {
					featuredAdapter.refresh(districts);
				}
				// The empty state is judged on the accumulated rows, so an empty extra page does
				// not hide rows already shown.
				emptyPic.setVisibility(districts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
				emptyText.setVisibility(districts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
				districtList.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics
					.setString("current_action",
							"CombinedProfileDistrictsFragment::onNewestPollsAndVotesRetrieved");
		} finally {
			/* Reset loading flags */
			loading = false;
			// Cleared on success, on empty results and on failure alike, so the next scroll or
			// button press can load again.
			appending = false;
			
			// The footer button starts disabled and becomes usable only after the first result
			// returns.
			if (loadMoreProgress != null && loadMoreButton != null) {
				loadMoreProgress.setVisibility(View.INVISIBLE);
				loadMoreButton.setVisibility(View.VISIBLE);
				loadMoreButton.setEnabled(true);

			}
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reloads the underlying data if the argument passed is <code>true</code>.
	 * 
	 * @param reload
	 *            <code>true</code> if we wish to reload the data from the
	 *            server.
	 */
	public void reloadIfNeeded(boolean reload) {
		if (reload) {
			// Forced refresh from page 0 that replaces the current rows.
			this.fetchDistricts(false, true);
		}
	}

	/** Implementations for the OnClickListener Interface. */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_view_load_more:
			// the next page, as onScrollStateChanged does (hasMore holds the task's end-reached flag)
			if (!loading && !hasMore) page++;
			// Example: after page 0 returns with hasMore false and nothing loading, a click raises
			// page to 1 and this call appends page 1. If a load is still running, the page stays
			// as it is and fetchDistricts starts nothing.
			this.fetchDistricts(true, false);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(
				R.layout.fragment_combined_profile_districts_view, container,
				false);
		
		try{
			//Get email from bundle
			userEmail = getActivity().getIntent().getStringExtra("UserEmail");
			// A null or empty extra is turned into an exception so the catch marks the email as
			// missing; the view is still built either way.
			if(userEmail==null||userEmail.equals("")||userEmail.isEmpty()){
				throw new NullPointerException("CombinedProfileDistrictsFragment" +
						"Could not get user email from bundle.");
			}
			
		}catch(Exception e){
			emailMissing = true;
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileDistrictsFragment::onCreateView");
		}

		emptyPic = (ImageView) rootView
				.findViewById(R.id.combined_profile_districts_view_nothing_to_diplay_pic);
		emptyPic.setVisibility(View.INVISIBLE);
		emptyText = (TextView) rootView
				.findViewById(R.id.combined_profile_districts_view_nothing_to_display);
		emptyText.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.combined_profile_districts_view_progress);
		progressBar.setVisibility(View.INVISIBLE);

		progressBar.setIndeterminate(true);
		
		districtList = (ListView) rootView
				.findViewById(R.id.combined_profile_districts_view_user_districts);
		
		// A null email also takes this branch, because the comparison is made on the constant.
		if(!"featured@app.example".equals(userEmail)){
			districtAdapter = new CustomDistrictListAdapter(
					getActivity(), districts, CurrentUser.getInstance().loadMemberships(getActivity()));
			districtList.setAdapter(districtAdapter);
			districtList.setOnItemClickListener(this);
			districtList.setOnScrollListener(this);			
		}else{
			featuredAdapter = new DistrictsListAdapter(
					getActivity(), districts);
			districtList.setAdapter(featuredAdapter);
			districtList.setOnItemClickListener(this);
			districtList.setOnScrollListener(this);
		}
		

		/* Initialize Load More button */
		loadMoreView = (RelativeLayout) inflater.inflate(R.layout.load_more_view,
				districtList, false);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.load_more_view_load_more);
		loadMoreButton.setOnClickListener(this);
		loadMoreButton.setEnabled(false);
		loadMoreProgress = (ProgressBar) loadMoreView
				.findViewById(R.id.load_more_view_progress);
		loadMoreProgress.setVisibility(View.INVISIBLE);
		// Adding the footer wraps the adapter, so the count and positions used in
		// onScrollStateChanged include this footer row.
		districtList.addFooterView(loadMoreView);

		return rootView;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The cast and the lookups run inside the try, so a row that is not a Group is logged
			// instead of crashing.
			final Group item = (Group) districtList
					.getItemAtPosition(position);
			if (item != null) {
				final Long key = item.getKey();
				if (key != null) {
					
					if ("featured@app.example".equals(userEmail)) {
						// Featured listing gets 0, anything else 1. The intent below carries no
						// extras, so the chosen district is passed only through these static
						// fields, which must be set before startActivity.
						DistrictPollsFragment.viewMode = 0;
					} else {
						DistrictPollsFragment.viewMode = 1;
					}
									
					DistrictPollsFragment.currentDistrict = item;
					final List<Membership> memberships = CurrentUser
							.getInstance().loadMemberships(getActivity());

					// Access is granted when any stored membership has this district's key; with
					// no memberships there is no access.
					boolean canView = false;
					if (memberships == null || memberships.size() == 0) {
						canView = false;
					} else {
						for (final Membership m : memberships) {
							if (m.getDistrictKey().equals(item.getKey())) {
								canView = true;
								break;
							}
						}
					}
					
					// A private district opens only for its creator or a member; anyone else gets
					// a toast and stays on this screen.
					if (item.getPrivateFlag()) {
						final String name = CurrentUser.getInstance()
								.getEmail();
						if (!name.equals(item.getCreatorEmail())) {
							if (!canView) {
								final Toast t = Toast.makeText(
										getActivity(),
										getActivity().getString(
												R.string.error_district_is_private),
										Toast.LENGTH_SHORT);
								t.show();
								return;
							}
						}
					}

					
					final Intent intent = new Intent(getActivity(),
							DistrictPollsActivity.class);
					getActivity().startActivity(intent);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileDistrictsFragment::onItemClick");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(!emailMissing){
			// Forced, so each return to the screen restarts at page 0 and replaces the rows.
			this.fetchDistricts(false, true);			
		}else{
			progressBar.setVisibility(View.INVISIBLE);
			emptyPic.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			
		}
	


	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Load the next page once scrolling stops near the end of the list.
			if (view.getLastVisiblePosition() >= (view.getCount()
					- 1 - pageSize) && !appending && !loading && !hasMore) {
				// Example: with pageSize 2 and 12 rows counting the footer, the threshold is 12 -
				// 1 - 2 = 9. A scroll that stops with position 9 or later visible, with no load
				// running, moves to the next page and appends it.
				page++;
				this.fetchDistricts(true, false);
			}
		}

	}

}
