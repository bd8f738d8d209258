/*
 * Lists districts, as Group items, fetched by StickyDistrictsTask each time the fragment resumes,
 * and opens DistrictPollsActivity for a tapped district. loadDistricts hides the list and shows
 * the progress bar, and the task reports back through onStickyDistrictsRetrieved. The loading flag
 * allows only one task at a time. The chosen district reaches the next screen through static
 * fields on DistrictPollsFragment, not through the Intent.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapters.DistrictsListAdapter;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.app.DistrictPollsActivity;
import com.zenvirio.listeners.StickyDistrictsListener;
import com.zenvirio.tasks.StickyDistrictsTask;

import java.util.List;

public class StickyDistrictsFragment extends Fragment implements AdapterView.OnItemClickListener, StickyDistrictsListener{

	private DistrictsListAdapter districtsAdapter = null;
	private ImageView nothingToDisplayPic = null;
	private TextView nothingToDisplay = null;
	private ProgressBar progressBar = null;
	private ListView resultsList = null;
	private List<Group> districts = null;
	private View rootView;
	/**
	 * True while a task is running; set in loadDistricts and cleared in the callback's finally
	 * block.
	 */
	private boolean loading = false;
	private StickyDistrictsTask task = null;

	public static StickyDistrictsFragment newInstance(int sectionNumber) {
		StickyDistrictsFragment fragment = new StickyDistrictsFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	private void loadDistricts(){
		try{
			if(!loading){
				// Set before the task starts so a quick second resume does not start a second
				// task.
				loading = true;
				resultsList.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				task = new StickyDistrictsTask();
				task.listener = this;
				task.execute();
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "StickyDistrictsFragment::getStickyDistricts");
		}
	}

	@Override
	public void onStickyDistrictsRetrieved(ProfileList districts) {
		try{
			if(districts == null){
				nothingToDisplayPic.setVisibility(View.VISIBLE);
				nothingToDisplay.setVisibility(View.VISIBLE);
				resultsList.setVisibility(View.INVISIBLE);
			}
			else{
				nothingToDisplayPic.setVisibility(View.INVISIBLE);
				nothingToDisplay.setVisibility(View.INVISIBLE);
				resultsList.setVisibility(View.VISIBLE);
				this.districts = districts.getItems();
				districtsAdapter.refresh(this.districts);
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "StickyDistrictsFragment::getStickyDistricts");
		}
		finally{
			// Always clears the flag and hides the progress bar, so a failed callback does not
			// block later loads.
			loading = false;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView =  inflater.inflate(R.layout.fragment_districts, container, false);
		// Nothing here catches exceptions, so a view missing from the layout makes onCreateView
		// throw.
		nothingToDisplayPic = (ImageView)rootView.findViewById(R.id.districts_nothing_to_diplay_pic);
		nothingToDisplayPic.setVisibility(View.INVISIBLE);
		nothingToDisplay = (TextView)rootView.findViewById(R.id.districts_nothing_to_display);
		nothingToDisplay.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar)rootView.findViewById(R.id.districts_progress);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setIndeterminate(true);
		resultsList = (ListView)rootView.findViewById(R.id.districts_results_grid);
		districtsAdapter = new DistrictsListAdapter(this.getActivity(), districts);
		resultsList.setAdapter(districtsAdapter);
		resultsList.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		try{
			Object item = resultsList.getItemAtPosition(position);
			Group district = null;
			if(item != null){
				district = (Group)item;
				// Only districts that carry a key open the polls screen; other rows do nothing.
				if(district != null && district.getKey() != null){
					// The static fields are set before startActivity so the screen being opened
					// can read the district.
					DistrictPollsFragment.viewMode = 0;
					DistrictPollsFragment.currentDistrict = district;
					Intent intent = new Intent(this.getActivity(),DistrictPollsActivity.class);
					this.getActivity().startActivity(intent);
				}
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "StickyDistrictsFragment::onItemClick");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the polls screen refreshes the list.
		loadDistricts();
	}
}
