/*
 * Shows the votes, as Submission items, cast on the poll currently held by ResultsActivity, under
 * a header with the poster's picture, a poster line and the question. onCreate reads the poll and
 * takes viewType from its type. onCreateView builds two adapters over the same empty list and
 * attaches one of them according to viewType. onResume starts PollVotesTask, whose result arrives
 * in onPollVotesRetrieved and is pushed into the adapter for that viewType. Tapping a row opens
 * the voter's profile unless the vote is anonymous, and the loading flag allows only one task at a
 * time.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapter.VotesListAdapter;
import com.zenvirio.adapters.RatingVotesListAdapter;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.ImageRetrievalListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.tasks.PollVotesTask;

import java.util.ArrayList;
import java.util.List;

public class VotesFragment extends Fragment implements AdapterView.OnItemClickListener, ImageRetrievalListener{
	private VotesListAdapter votesAdapter = null;
	private RatingVotesListAdapter altVotesAdapter = null;

	private View rootView;
	private ListView votesList = null;
	private List<Submission> votes = null;
	private boolean loading = false;
	/**
	 * Key of the current poll, copied from poll on each load.
	 */
	private Long pollId = null;
	private PollVotesTask votesTask = null;
	private ImageView profileImage = null;
	private TextView questionPoster = null;
	private TextView questionText = null;
	private ProgressBar progressBar = null;
	private Poll poll = null;
	private TypefaceProvider typefaces = null;
	Boolean isOwnPoll = false;
	/**
	 * Starts at 200 and keeps that value when no poll is available. Type 206 uses the rating
	 * adapter, 207 attaches no adapter, and every other value uses votesAdapter.
	 */
	int viewType = 200;


	/**
	 * The provider is created only if none exists yet. The poster line gets the primary typeface
	 * and the question gets the secondary one.
	 */
	private void applyTypefaces(){
		if(typefaces == null)
			typefaces = new TypefaceProvider(getActivity());
		Typeface localTypeface = typefaces.getPrimaryTypeface();
		Typeface numberTypeface = typefaces.getSecondaryTypeface();
		questionPoster.setTypeface(localTypeface);
		questionText.setTypeface(numberTypeface);
	}

	/**
	 * An anonymous vote shows a toast instead of opening a profile. Otherwise the voter's email
	 * goes into the "UserEmail" extra, and the activity is started for a result through the host
	 * activity with request code 1008. A vote with no email does nothing.
	 */
	private void openProfile(Submission vote){
		try{
			boolean isAnon = false;
			try{
				// A null anonymity flag counts as not anonymous.
				if(vote.getIsAnon() != null)
					isAnon = vote.getIsAnon();
			}
			catch(NullPointerException exc){
				isAnon = false;
			}
			if(isAnon){
				Toast.makeText(getActivity(), this.getActivity().getString(R.string.error_cannot_view_anonymous_profile), Toast.LENGTH_SHORT).show();
			}
			else{
				if(vote.getUserEmail() != null){
					String email = vote.getUserEmail();
					Intent newIntent = new Intent(this.getActivity(), CombinedProfileViewActivity.class);
					newIntent.putExtra("UserEmail",email);
					this.getActivity().startActivityForResult(newIntent, 1008);
				}				
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
		}
	} 

	private void loadVotes(){
		if(poll != null){
			pollId = poll.getKey();
			// Loads only for a poll whose key is present and not 0.
			if(pollId != null && pollId != 0){
				try{
					if(!loading){
						progressBar.setVisibility(View.VISIBLE);
						votesTask = new PollVotesTask();
						votesTask.listener = this;
						// Set before execute so a second resume cannot start another task while
						// this one runs.
						loading = true;
						votesTask.execute(pollId);
					}
				}
				catch(Exception exc){
					exc.printStackTrace();
					Crashlytics.logException(exc);
					Crashlytics.setString("current_action", "VotesFragment::getVotesForPoll");
					loading = false;
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onPollVotesRetrieved(SubmissionList voteList) {
		try{
			if(votesTask.error != null)
				throw new Exception(votesTask.error);
			if(voteList == null || voteList.size() == 0 || voteList.isEmpty())
				this.votes = null;
			else{				
				this.votes = voteList.getItems();				
			}			
			switch(viewType){
			case 200:
			case 201:
			case 203:
			case 204:
			case 205:
				votesAdapter.refreshVotes(this.votes);
				break;
			case 202: 
				votesAdapter.refreshVotes(this.votes); 
				break;
			case 206: 
				altVotesAdapter.refresh(this.votes); 
				break;
			case 207: 
				break; 
			default: 
				votesList.setAdapter(votesAdapter);
				break;
			}		
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "VotesFragment::onPollVotesRetrieved");
		}
		finally{
			// Always clears the flag and hides the progress bar, including after a task error.
			loading = false;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The poll is read from ResultsActivity, so it must be set before this fragment is
		// created. If it is null, viewType stays 200 and the poll accesses in onCreateView throw
		// into its catch.
		poll = ResultsActivity.getCurrentPoll();
		if(poll != null){
			viewType = poll.getPollType();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
			rootView = inflater.inflate(R.layout.fragment_votes, container, false);

			typefaces = new TypefaceProvider(this.getActivity());

			votesList = (ListView)rootView.findViewById(R.id.votes_entries_list);
			// This fresh empty list is what both adapters start with until the first result
			// arrives.
			votes = new ArrayList<Submission>();

			profileImage = (ImageView)rootView.findViewById(R.id.votes_profile_image);
			profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));
			questionPoster = (TextView)rootView.findViewById(R.id.votes_question_poster);
			// The poll counts as the user's own when the current user's email equals the poster's
			// email.
			if(CurrentUser.getInstance().getEmail().equals(poll.getUserEmail()))
				isOwnPoll = true;
			else
				isOwnPoll = false;
			String posterText = "";
			if(isOwnPoll){
				posterText = this.getActivity().getString(R.string.you_posted_substring);
			}
			else{
				posterText = poll.getUserNickname() + " " + this.getActivity().getString(R.string.other_posted_substring);
			}
			questionPoster.setText(posterText);
			questionText = (TextView)rootView.findViewById(R.id.votes_question_text);
			questionText.setText(poll.getQuestion());

			progressBar = (ProgressBar)rootView.findViewById(R.id.votes_list_progress);
			progressBar.setIndeterminate(true);
			// Stays visible from creation until the first callback hides it.
			progressBar.setVisibility(View.VISIBLE);
			votesAdapter = new VotesListAdapter(this.getActivity(), votes);
			altVotesAdapter = new RatingVotesListAdapter(this.getActivity(), votes);
			switch(viewType){
			case 200:
			case 201:
			case 203:
			case 204:
			case 205:
				votesList.setAdapter(votesAdapter);
				break;
			case 202: 
				votesList.setAdapter(votesAdapter);
				break;
			case 206: 
				votesList.setAdapter(altVotesAdapter);
				break;
			case 207: 
				break; 	
			default: 
				votesList.setAdapter(votesAdapter);
				break;
			}
			votesList.setOnItemClickListener(this);
			// Called after both text views are found, because it sets typefaces on both.
			applyTypefaces();
		}
		catch(Exception exc){
			exc.printStackTrace();
			Crashlytics.logException(exc);
			Crashlytics.setString("current_action", "VotesFragment::onCreateView");
		}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// Positions map straight to adapter items; types 200 to 205 read from votesAdapter and
			// 206 from the rating adapter.
			switch(viewType){
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
				Submission vote = (Submission)votesAdapter.getItem(position);
				if(vote != null){
					openProfile(vote);
				}
				break;
			case 206: 
				vote = (Submission)altVotesAdapter.getItem(position);
				if(vote != null){
					openProfile(vote);
				}
				break;
			case 207: 
				break; 
			default: 
				votesList.setAdapter(votesAdapter);
				break;
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads on every resume, so coming back from a profile refreshes the votes.
		loadVotes();
	}
}
