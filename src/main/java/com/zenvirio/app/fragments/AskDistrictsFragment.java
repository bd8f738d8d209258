/*
 * Loads districts page by page from PostableDistrictPageTask into a list with a load-more footer.
 * Each resume starts again at page 0; further pages are appended when the list is scrolled near
 * its end or the footer button is pressed. loading allows one request at a time, page holds the
 * page to fetch, and endReached, taken from each result, stops later loads. onDistrictPageLoaded
 * replaces or appends the items, switches the empty views and clears the flags. Tapping a district
 * makes it the only district chosen in AskActivity.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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

import com.zenvirio.R;
import com.zenvirio.adapters.AskDistrictsAdapter;
import com.zenvirio.app.AskActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.j.model.Group;
import com.zenvirio.j.model.ProfileList;
import com.zenvirio.listeners.DistrictPageListener;
import com.zenvirio.task.PostableDistrictPageTask;

import java.util.List;

public class AskDistrictsFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
														   AdapterView.OnItemClickListener,
														   DistrictPageListener{
	/**************************** Class Data Members ****************************/
	private AskDistrictsAdapter districtsAdapter = null;
	
	
	/**************************** Member Data Members ****************************/
	private View rootView = null;
	private ImageView emptyImage = null;
	private TextView emptyText = null;
	private ProgressBar progressBar = null;
	private TextView instructionsText = null;
	private ListView resultsList = null;
	/**
	 * Null until the first page arrives; that page's list is kept and later pages are added to it.
	 */
	private List<Group> districts = null;
	private RelativeLayout footerView = null;
	private Button loadMoreButton = null;
	private ProgressBar footerProgress = null;
	/**
	 * Zero-based page to request. It is reset to 0 for a fresh load and advanced by the scroll and
	 * button handlers.
	 */
	private int page = 0;
	/**
	 * Once true, loadDistricts does nothing, including the reload on resume.
	 */
	private boolean endReached = false;
	/**
	 * loading blocks overlapping requests. loadingMore tells onDistrictPageLoaded whether to append
	 * or replace.
	 */
	private boolean loading = false;
	private boolean loadingMore = false;
	private final int sectionNumber = 2;
	
	// Tasks
	private PostableDistrictPageTask districtsTask = null;
	
	// Helpers
	private TypefaceProvider fontHelper = null;
	
	
	
	/**************************** Member Data Methods ****************************/
    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AskDistrictsFragment newInstance(int sectionNumber) {
    	AskDistrictsFragment fragment = new AskDistrictsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
	
	
	
	/**
	 * Applies the provider's medium typeface to the instructions. Failures are only printed.
	 */
	private void applyTypeface(){
		try{
			if(fontHelper == null)
				fontHelper = new TypefaceProvider(getActivity());
			
			Typeface roboRegular = fontHelper.getMediumTypeface();
			instructionsText.setTypeface(roboRegular);
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Loads a page of districts; with bNext set the page is appended.
	 */
	private void loadDistricts(boolean bNext){
		try{
			if(!endReached && !loading){
				// A fresh load resets to page 0 and hides the list until its result arrives. An
				// appending load keeps the list visible.
				if(!bNext){
					page = 0;
					loadingMore = false;
				}
				else{
					loadingMore = true;
				}
				
				// A call made while a request is in flight is dropped before page and loadingMore
				// are changed.
				if(!loading){
					loading = true;
					if(!loadingMore)
						resultsList.setVisibility(View.INVISIBLE);
					
					progressBar.setVisibility(View.VISIBLE);
					districtsTask = new PostableDistrictPageTask(page);
					districtsTask.listener = this;
					districtsTask.execute();
				}
			}
		} catch(Exception ex){
			// On failure the flags are cleared so a later call can try again, and the empty views
			// are shown.
			loading = false;
			loadingMore = false;
			resultsList.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			emptyImage.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", "AskDistrictsFragment::getStickyDistricts");
		}
	}
	
	
	@Override
	public void onDistrictPageLoaded(ProfileList result,
								  boolean bEndReached) {
		try{
			// Recorded before the result is checked, so a null or empty page can still end paging.
			endReached = bEndReached;
			
			if (result == null){
				emptyImage.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
				resultsList.setVisibility(View.INVISIBLE);
			}
			else if (result.getItems() == null){
				resultsList.setVisibility(View.INVISIBLE);
				emptyImage.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
			}
			else{// Load the results into the grid view
				// Appending relies on districts being set by an earlier page. The first load after
				// resume is a fresh one.
				if(loadingMore){
					List<Group> newItems = result.getItems();
					districts.addAll(newItems);
				}
				else{
					districts = result.getItems();
				}
				// The adapter always receives the whole accumulated list.
				districtsAdapter.replaceDistricts(districts);
				emptyImage.setVisibility(View.INVISIBLE);
				emptyText.setVisibility(View.INVISIBLE);
				resultsList.setVisibility(View.VISIBLE);
			}
		} catch(Exception ex){
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", "AskDistrictsFragment::getStickyDistricts");
		} finally{
			// Cleared whatever the outcome, so the next scroll, click or resume can load.
			loading = false;
			loadingMore = false;
			
			if(footerProgress != null && loadMoreButton != null){
				footerProgress.setVisibility(View.INVISIBLE);
				loadMoreButton.setVisibility(View.VISIBLE);
				loadMoreButton.setEnabled(true);
			}
			
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the footer button is handled here.
		case R.id.load_more_view_load_more:
			// the next page, as onScrollStateChanged does
			if (!loading) page = page + 1;
			loadDistricts(true);
			break;
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ask_districts, container, false);
		
		emptyImage = (ImageView)rootView.findViewById(R.id.ask_districts_nothing_to_diplay_pic);
		emptyImage.setVisibility(View.INVISIBLE);
		
		emptyText = (TextView) rootView.findViewById(R.id.ask_districts_nothing_to_display);
		emptyText.setVisibility(View.INVISIBLE);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.ask_districts_progress);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setIndeterminate(true);
		
		instructionsText = (TextView)rootView.findViewById(R.id.ask_districts_instructions);
		
		resultsList = (ListView) rootView.findViewById(R.id.ask_districts_results_grid);
		districtsAdapter = new AskDistrictsAdapter(getActivity(), districts);
		resultsList.setAdapter(districtsAdapter);
		resultsList.setOnScrollListener(this);
		resultsList.setOnItemClickListener(this);
		
		footerView = (RelativeLayout)inflater.inflate(R.layout.load_more_view, resultsList, false);
		loadMoreButton = (Button)footerView.findViewById(R.id.load_more_view_load_more);
		loadMoreButton.setOnClickListener(this);
		footerProgress = (ProgressBar)footerView.findViewById(R.id.load_more_view_progress);
		footerProgress.setVisibility(View.INVISIBLE);
		resultsList.addFooterView(footerView);
		
		applyTypeface();
		
		return rootView;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try{
			// With no header views, the list position is the adapter index. A tap on the footer
			// row fails here and is only printed.
			Group district  = (Group)districtsAdapter.getItem(position);
			
			if(district != null){
				((AskActivity)getActivity()).clearDistricts();
				((AskActivity)getActivity()).addDistrict(district);
				districtsAdapter.notifyDataSetChanged();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d(AskDistrictsFragment.class.getSimpleName(), "onResume");
		// Reloads from page 0 on every resume, unless a previous page has already set endReached.
		loadDistricts(false);
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	
	/**
	 * Loads the next page when scrolling stops with the last visible row within two of the end.
	 * getCount includes the footer, so with 20 districts the count is 21 and a last visible
	 * position of 18 or more triggers it. The loadingMore check skips the request while an append
	 * is running.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Check to see which item we're currently on
		// and if we're near the end of the list
		// then load some more.
		
		if(!endReached && 
		   scrollState == SCROLL_STATE_IDLE && 
		   view.getLastVisiblePosition() >= view.getCount() - 1 - 2 &&
		   !loadingMore){
			
			// If there are more districts to fetch then iterate
			// the page count and append them to the list.
			
			if (!loading) page = page + 1;
			// page is advanced only when no load is running, so the call is not dropped.
			loadDistricts(true);
		}
	}
}
