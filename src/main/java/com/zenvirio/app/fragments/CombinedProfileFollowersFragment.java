/*
 * Shows, in a grid, the followers of the user named by the host activity's "UserEmail" extra.
 * onCreateView reads the email and builds the grid with a RelationshipGridAdapter. onResume starts
 * a FollowersTask unless one is already marked as loading, and onFollowersRetrieved fills the grid
 * or shows the empty state. onStop cancels a pending or running task. The loading flag links these
 * steps, so a resume after a finished or cancelled fetch loads the list again.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.zenvirio.adapter.RelationshipGridAdapter;
import com.zenvirio.listeners.OnFollowersRetrievedListener;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.relationship.model.RelationshipCollection;
import com.zenvirio.tasks.FollowersTask;

import java.util.List;

/**
 * Shows the followers of the user whose email was passed to the activity.
 */

public class CombinedProfileFollowersFragment extends Fragment implements
		AbsListView.OnScrollListener, OnFollowersRetrievedListener {
	/**
	 * Set when the email extra is missing or empty; onResume then shows the empty state and never
	 * starts a task.
	 */
	boolean emailMissing = false;
	private ProgressBar loadingBar = null;
	private ImageView emptyPic = null;
	private TextView emptyText = null;
	private RelationshipGridAdapter followersAdapter = null;
	private String userEmail = "";
	/**
	 * True from task start until its result arrives or onStop cancels it; it stops onResume from
	 * starting a second task.
	 */
	private boolean loading = false;
	private FollowersTask followersTask = null;
	private List<Relationship> followers = null;
	private GridView followersGrid = null;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static CombinedProfileFollowersFragment newInstance(int sectionNumber) {
		CombinedProfileFollowersFragment fragment = new CombinedProfileFollowersFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onFollowersRetrieved(RelationshipCollection result) {
		try {
			// A null collection or null item list counts as empty; the finally block still clears
			// the loading state.
			if(result==null||result.getItems()==null){
				emptyText.setVisibility(View.VISIBLE);
				emptyPic.setVisibility(View.VISIBLE);
				return;
			}else{
				// The whole list is replaced each time, since this screen does no paging.
				followers = result.getItems();				
				followersAdapter.refresh(followers);
				emptyText.setVisibility(followers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
				emptyPic.setVisibility(followers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileFollowersFragment::onStop");
		}finally{
			// Cleared in every outcome so the next resume can fetch again.
			loading = false;
			loadingBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(
				R.layout.fragment_combined_profile_followers_view, container,
				false);
		
		try {
			// The inner try records a missing email while the rest of the view is still built. The
			// outer try logs failures in the view setup itself, and the root view is returned
			// either way.
			try{
				//Get email from bundle
				userEmail = getActivity().getIntent().getStringExtra("UserEmail");
				// A null or empty extra becomes an exception so the catch can flag it.
				if(userEmail==null||userEmail.equals("")||userEmail.isEmpty()){
					throw new NullPointerException("CombinedProfileFollowersFragment" +
							"Could not get user email from bundle.");
				}
				
			}catch(Exception e){
				emailMissing = true;
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action","CombinedProfileFollowersFragment::onCreateView");
			}

			emptyPic = (ImageView) rootView
					.findViewById(R.id.combined_profile_followers_view_nothing_to_display_pic);
			emptyPic.setVisibility(View.INVISIBLE);
			emptyText = (TextView) rootView
					.findViewById(R.id.combined_profile_followers_view_nothing_to_display);
			emptyText.setVisibility(View.INVISIBLE);
			loadingBar = (ProgressBar) rootView
					.findViewById(R.id.combined_profile_followers_view_followers_progress);
			loadingBar.setVisibility(View.INVISIBLE);
			loadingBar.setIndeterminate(true);
			
			followersGrid = (GridView) rootView
					.findViewById(R.id.combined_profile_followers_view_followers_grid);
			// The third argument is 0 here, while the following fragment passes 1 to the same
			// adapter. followers is still null at this point, and rows arrive through refresh.
			followersAdapter = new RelationshipGridAdapter(
					getActivity(), followers, 0);
			followersGrid.setAdapter(followersAdapter);
			followersGrid.setOnScrollListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileFollowersFragment::onCreateView");
		}		

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so returning to the screen refetches the followers unless a load
		// is still marked as running.
		if(!emailMissing){
			//Get follower data if necessary
			if(!loading){
				loading = true;
				loadingBar.setVisibility(View.VISIBLE);
				followersTask = new FollowersTask();
				String args[] = {this.userEmail};
				followersTask.listener = this;
				// The email is the task's only argument, and the listener is set before execute so
				// the task has somewhere to deliver its result.
				followersTask.execute(args);
			}			
		}else{
			loadingBar.setVisibility(View.INVISIBLE);
			emptyPic.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Scroll events take no action; the grid shows the full list from a single fetch.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	@Override
	public void onStop(){
		super.onStop();
		try {
			// Only a task that is still pending or running is cancelled. Clearing loading lets the
			// next onResume start a fresh one.
			if (followersTask != null
					&& (followersTask.getStatus() == AsyncTask.Status.RUNNING || followersTask
							.getStatus() == AsyncTask.Status.PENDING)) {
				followersTask.cancel(true);
				loading = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileFollowersFragment::onStop");
		}

	}

}
