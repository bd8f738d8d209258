/*
 * Shows, in a grid, the users followed by the person whose email comes in the host activity's
 * "UserEmail" extra. The email is read and the grid built when the view is created, and each
 * resume starts a MyFollowsTask unless one is already marked as loading. onFollowingRetrieved
 * replaces the grid's rows or shows the empty state, and onStop cancels a task still pending or
 * running. Because the loading flag is cleared both on delivery and on cancel, every later resume
 * fetches the list again.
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
import com.zenvirio.listeners.OnFollowingRetrievedListener;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.relationship.model.RelationshipCollection;
import com.zenvirio.tasks.MyFollowsTask;

import java.util.List;

/**
 * Shows the users followed by the user whose email was passed to the activity.
 */

public class CombinedProfileFollowingFragment extends Fragment implements
		AbsListView.OnScrollListener, OnFollowingRetrievedListener {
	/**
	 * Set when the email extra is missing or empty; resuming then shows the empty state instead of
	 * starting a task.
	 */
	boolean emailMissing = false;
	private ProgressBar loadingBar = null;
	private ImageView emptyPic = null;
	private TextView emptyText = null;
	private RelationshipGridAdapter followingAdapter = null;
	private String userEmail = "";
	/**
	 * Guards onResume against starting a second task while one is outstanding; cleared by the
	 * callback or by onStop.
	 */
	private boolean loading = false;
	private MyFollowsTask followingTask = null;
	private List<Relationship> following = null;
	private GridView followingGrid = null;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static CombinedProfileFollowingFragment newInstance(int sectionNumber) {
		CombinedProfileFollowingFragment fragment = new CombinedProfileFollowingFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onFollowingRetrieved(RelationshipCollection result) {
		try {
			// A null collection or null item list is treated as empty; the finally block still
			// clears the loading state.
			if(result==null||result.getItems()==null){
				emptyText.setVisibility(View.VISIBLE);
				emptyPic.setVisibility(View.VISIBLE);
				return;
			}else{
				// The fetched list replaces any earlier rows in full.
				following = result.getItems();				
				followingAdapter.refresh(following);
				emptyText.setVisibility(following.isEmpty() ? View.VISIBLE : View.INVISIBLE);
				emptyPic.setVisibility(following.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileFollowingFragment::onStop");
		}finally{
			// Cleared however the callback ends, so the next resume may fetch again.
			loading = false;
			loadingBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(
				R.layout.fragment_combined_profile_following_view, container,
				false);
		
		try {
			// A missing email is caught here so the view setup below still runs. The outer catch
			// logs view setup failures, and the root view is returned in both cases.
			try{
				//Get email from bundle
				userEmail = getActivity().getIntent().getStringExtra("UserEmail");
				// A null or empty extra is raised as an exception so the catch can set
				// emailMissing.
				if(userEmail==null||userEmail.equals("")||userEmail.isEmpty()){
					throw new NullPointerException("CombinedProfileFollowingFragment" +
							"Could not get user email from bundle.");
				}
				
			}catch(Exception e){
				emailMissing = true;
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action","CombinedProfileFollowingFragment::onCreateView");
			}

			emptyPic = (ImageView) rootView
					.findViewById(R.id.combined_profile_following_view_nothing_to_display_pic);
			emptyPic.setVisibility(View.INVISIBLE);
			emptyText = (TextView) rootView
					.findViewById(R.id.combined_profile_following_view_nothing_to_display);
			emptyText.setVisibility(View.INVISIBLE);
			loadingBar = (ProgressBar) rootView
					.findViewById(R.id.combined_profile_following_view_following_progress);
			loadingBar.setVisibility(View.INVISIBLE);
			loadingBar.setIndeterminate(true);
			
			followingGrid = (GridView) rootView
					.findViewById(R.id.combined_profile_following_view_following_grid);
			// Same adapter class as the followers fragment but with 1 as the third argument.
			// following is still null here; rows come through refresh.
			followingAdapter = new RelationshipGridAdapter(
					getActivity(), following, 1);
			followingGrid.setAdapter(followingAdapter);
			followingGrid.setOnScrollListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileFollowingFragment::onCreateView");
		}		

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Checked on every resume, so coming back to the screen reloads the list unless a fetch is
		// still marked as running.
		if(!emailMissing){
			//Get following data if necessary
			if(!loading){
				loading = true;
				loadingBar.setVisibility(View.VISIBLE);
				followingTask = new MyFollowsTask();
				String args[] = {this.userEmail};
				followingTask.listener = this;
				// The listener is assigned before execute so the task can hand its result back;
				// the email is its only argument.
				followingTask.execute(args);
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
	 * No action on scroll state; the whole list comes from one fetch.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	@Override
	public void onStop(){
		super.onStop();
		try {
			// Cancels only a task that has not finished, and resets loading so the next onResume
			// starts a new one.
			if (followingTask != null
					&& (followingTask.getStatus() == AsyncTask.Status.RUNNING || followingTask
							.getStatus() == AsyncTask.Status.PENDING)) {
				followingTask.cancel(true);
				loading = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","CombinedProfileFollowingFragment::onStop");
		}

	}

}
