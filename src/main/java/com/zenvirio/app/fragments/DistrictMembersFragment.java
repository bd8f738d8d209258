/*
 * Shows a district's image, name and description above a grid of its members, which are fetched in
 * the background. The district comes from the static field, which must be set before the view is
 * created and resumed. onCreateView inflates and binds the views, and onResume starts one
 * GetDistrictMembersTask through loadMembers. The task reports back to onMembersLoaded, which
 * hands the list to the adapter and hides the progress bar. onStop cancels an unfinished task and
 * clears loadStarted, so the next onResume loads again.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapters.DistrictMembersAdapter;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.j.model.Group;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.MembersListener;
import com.zenvirio.tasks.GetDistrictMembersTask;

import java.util.List;

/**
 * Shows the members of a district
 *
 */
public class DistrictMembersFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MembersListener {

	/**
	 * Shared by every instance of this fragment; while it is null nothing is bound and no load
	 * starts.
	 */
	public static Group district = null;
	private DistrictMembersAdapter adapter = null;

	private View rootView;
	/**
	 * Null until the first load returns, and kept afterwards so a recreated view's adapter starts
	 * with the loaded list.
	 */
	private List<UserProfile> members = null;

	private ImageButton customDistrictImage = null;
	private TextView districtName = null;
	private TextView districtDesc = null;
	private GridView memberGrid = null;
	private ProgressBar progressBar = null;

	private TypefaceProvider fonts = null;
	Boolean pending = false;

	/**
	 * Prevents a second task from starting; it is cleared when starting fails or when onStop
	 * cancels an unfinished task.
	 */
	private boolean loadStarted = false;
	/**
	 * Kept so onResume can tell whether a load is still running and onStop can cancel it.
	 */
	private GetDistrictMembersTask loadTask = null;

	/**
	 * Retrieves a members list from the server
	 */
	private void loadMembers() {
		if (!loadStarted && district != null) {
			try {
				loadTask = new GetDistrictMembersTask();
				loadTask.listener = this;
				// The district key is the only task argument; results arrive through the listener
				// set above.
				loadTask.execute(district.getKey());
				loadStarted = true;
				// progressBar is assigned in onCreateView, which runs before onResume calls this
				// method.
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				// Leaving the flag false lets a later onResume try the load again.
				loadStarted = false;
			}
		}
	}

	/**
	 * Apply the font typefaces to components
	 */
	private void applyFonts() {
		try {
			if (fonts == null) {
				// Created on first use and reused on later calls.
				fonts = new TypefaceProvider(getActivity());
			}

			Typeface type = fonts.getPrimaryTypeface();
			Typeface type2 = fonts.getSecondaryTypeface();

			districtName.setTypeface(type);
			districtDesc.setTypeface(type2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bind the district object to components
	 */
	private void bindDistrict() {
		try {
			if (district != null) {
				// All three setters share one catch, so a failure while decoding the image bytes
				// also skips the name and description.
				customDistrictImage.setImageBitmap(CommonUtils.bitmapFromBytes(district.getGroupImageBytes()));
				districtName.setText(district.getName());
				districtDesc.setText(district.getDescription());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMembersLoaded(List<UserProfile> result) {
		// A null result leaves the grid as it was and only hides the spinner.
		if (result == null) {
			progressBar.setVisibility(View.GONE);
			return;
		}

		try {
			this.members = result;
			adapter.setMembers(this.members);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when the adapter throws, so the spinner never stays up after a result
			// arrives.
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Any failure during setup is logged with an action tag, and the view may be returned
			// partly wired or null.
			rootView = inflater.inflate(R.layout.fragment_district_members, container, false);

			customDistrictImage = (ImageButton) rootView.findViewById(R.id.district_members_custom_district_image);
			districtName = (TextView) rootView.findViewById(R.id.district_members_district_name);
			districtDesc = (TextView) rootView.findViewById(R.id.district_members_district_desc);
			progressBar = (ProgressBar) rootView.findViewById(R.id.district_members_progress);
			memberGrid = (GridView) rootView.findViewById(R.id.district_members_list);

			// members is null on first creation and holds the last loaded list when the view is
			// recreated.
			adapter = new DistrictMembersAdapter(getActivity(), members);
			memberGrid.setAdapter(adapter);
			memberGrid.setOnScrollListener(this);

			applyFonts();
			bindDistrict();
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "DistrictMembersFragment::onCreateView");
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A task that is still pending or running is not restarted; only its spinner is shown
		// again on the current view.
		if (!loadStarted && district != null) {
			loadMembers();
		} else if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStop() {
		super.onStop();

		try {
			// A finished task is left alone and keeps loadStarted true, so coming back does not
			// reload the list.
			if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)) {
				loadTask.cancel(true); // May interrupt it
				loadStarted = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
