/*
 * Lets the user type a query and shows the matching profiles in a grid. Tapping the search button
 * calls search, which runs SearchUsersTask with the trimmed text; the task answers through
 * onSearchCompleted. The searching flag is set in search and cleared in the callback's finally
 * block, so only one search runs at a time. The views fetched in onCreateView must exist before
 * either method runs.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapter.SearchResultGridAdapter;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.UserSearchListener;
import com.zenvirio.task.SearchUsersTask;

import java.util.ArrayList;
import java.util.List;

public class SearchUsersFragment extends Fragment implements View.OnClickListener, UserSearchListener{
	private SearchResultGridAdapter resultsAdapter = null;
	private ProgressBar progressBar = null;
	private ImageView nothingToDisplayPic = null;
	private TextView nothingToDisplay = null;
	private EditText searchText = null;
	private ImageButton searchButton = null;
	/**
	 * True from the start of a search until its callback finishes; taps in between are ignored.
	 */
	private boolean searching = false;
	private SearchUsersTask searchTask = null;
	private List<UserProfile> users = null;
	private GridView resultsGrid = null;

	public static SearchUsersFragment newInstance(int sectionNumber) {
		SearchUsersFragment fragment = new SearchUsersFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The emptiness check uses the untrimmed text, so a query of only spaces passes and is sent
	 * trimmed, as an empty string.
	 */
	private void search(){
		if(!searching){
			String query = searchText.getText().toString();
			if(!query.equals("")){
				progressBar.setVisibility(View.VISIBLE);
				resultsGrid.setVisibility(View.INVISIBLE);
				nothingToDisplayPic.setVisibility(View.INVISIBLE);
				nothingToDisplay.setVisibility(View.INVISIBLE);
				searching = true;
				searchTask = new SearchUsersTask();
				searchTask.listener = this;
				searchTask.execute(query.trim());
			}
		}
	}

	@Override
	public void onSearchCompleted(ProfilePage page) {
		try{
			if(page == null)
				throw new NullPointerException();
			if(page.getItems() == null){
				nothingToDisplayPic.setVisibility(View.VISIBLE);
				nothingToDisplay.setVisibility(View.VISIBLE);
				resultsGrid.setVisibility(View.INVISIBLE);
			}
			else{				
				if(users == null)
					users = new ArrayList<UserProfile>();
				// The latest page's list becomes the data, and earlier results are dropped.
				this.users = page.getItems();
				resultsAdapter.refresh(users);
				resultsGrid.setVisibility(View.VISIBLE);
				nothingToDisplayPic.setVisibility(View.INVISIBLE);
				nothingToDisplay.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "SearchForUsersFragment::onSearchCompleted");
			nothingToDisplayPic.setVisibility(View.VISIBLE);
			nothingToDisplay.setVisibility(View.VISIBLE);
			resultsGrid.setVisibility(View.INVISIBLE);
		}
		finally{
			// Runs on success and on failure alike, so the search button works again even after an
			// error.
			this.searching = false;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the search button is routed; clicks from any other view are ignored.
		switch(view.getId()){
		case R.id.search_users_search_button:
			search();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView;
		rootView =  inflater.inflate(R.layout.fragment_search_users, container, false);

		try{

			nothingToDisplayPic = (ImageView)rootView.findViewById(R.id.search_users_nothing_to_display_pic);
			nothingToDisplayPic.setVisibility(View.INVISIBLE);
			nothingToDisplay = (TextView)rootView.findViewById(R.id.search_users_nothing_to_display);
			nothingToDisplay.setVisibility(View.INVISIBLE);
			progressBar = (ProgressBar)rootView.findViewById(R.id.search_users_progress);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(true);
			
			searchText = (EditText)rootView.findViewById(R.id.search_users_search_text);
			
			searchButton = (ImageButton)rootView.findViewById(R.id.search_users_search_button);
			searchButton.setOnClickListener(this);

			resultsGrid = (GridView)rootView.findViewById(R.id.search_users_results_grid);

			// users is null on first creation; the adapter is filled later through refresh.
			resultsAdapter = new SearchResultGridAdapter(this.getActivity(), users);
			resultsGrid.setAdapter(resultsAdapter);
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "SearchForUsersFragment::onCreateView");
		}

		return rootView;
	}

}
