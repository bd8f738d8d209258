/*
 * Shows the polls bookmarked in the local cache and lets the user open or remove them. onResume
 * reloads the rows from VotrCacheHelper each time and switches between the list and an empty-state
 * picture and text. removeBookmark is called back by the adapter through the BookmarkRemover hook;
 * it deletes from the cache and reloads the same way. Tapping a row opens the answer screen if the
 * current user may still vote on that poll, and the results screen otherwise.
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapter.BookmarksListAdapter;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.listeners.BookmarkRemover;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;

import java.util.List;

public class BookmarksFragment extends Fragment implements AdapterView.OnItemClickListener, BookmarkRemover {
	private BookmarksListAdapter adapter = null;
	private View rootView = null;
	private ListView bookmarkList = null;
	/**
	 * Rows last read from the cache; null until the first onResume.
	 */
	private List<BookmarkedPoll> polls = null;
	private ImageView emptyPic = null;
	private TextView emptyText = null;
	
	private void loadBookmarks(){
		try{
			// A new helper is built on every load, so the list always reflects what the cache
			// holds at that moment.
			polls = new VotrCacheHelper(this.getActivity()).getBookmarkedPolls();				
			if(polls.size()>0){
				emptyPic.setVisibility(View.INVISIBLE);
				emptyText.setVisibility(View.INVISIBLE);
				bookmarkList.setVisibility(View.VISIBLE);
				// Only the non-empty branch pushes rows to the adapter. When the cache becomes
				// empty the adapter keeps its old rows, but the list is hidden behind the empty
				// state.
				adapter.refresh(polls);
			}else{		
				emptyPic.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
				bookmarkList.setVisibility(View.INVISIBLE);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","BookmarksFragment::getNotificationsFromDatabase");
		}		
	}
	
	@Override
	public void removeBookmark(final BookmarkedPoll prt) {
		try {
			if(prt==null){
				throw new NullPointerException("BookmarksFragment::Cannot discard null poll");
			}
			final VotrCacheHelper cache = new VotrCacheHelper(getActivity());
			// Deletion goes by poll key. loadBookmarks then rereads the cache, so the removed row
			// disappears and the empty state shows if it was the last one.
			cache.deleteBookmark(prt.getPollKey());						
			
			loadBookmarks();			
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action","BookmarksFragment::onBookmarkDiscardClicked");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_bookmarks, container,
				false);
		
		bookmarkList = (ListView) rootView.findViewById(R.id.bookmarks_bookmark_list);
		// polls is still null on first creation; the rows arrive through refresh when onResume
		// calls loadBookmarks.
		adapter = new BookmarksListAdapter(getActivity(),polls);
		// Lets the adapter call removeBookmark on this fragment.
		adapter.bookmarkStore = this;
		bookmarkList.setAdapter(adapter);
		bookmarkList.setOnItemClickListener(this);
		
		emptyPic = (ImageView) rootView.findViewById(R.id.bookmarks_nothing_to_diplay_pic);		
		emptyText = (TextView) rootView.findViewById(R.id.bookmarks_nothing_to_display);
		emptyPic.setVisibility(View.INVISIBLE);
		emptyPic.setVisibility(View.INVISIBLE);
		
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Object item = bookmarkList.getItemAtPosition(position);
		if (item != null) {
			try {
				if (item instanceof BookmarkedPoll) {
					final BookmarkedPoll b = (BookmarkedPoll) item;
					final Long pollKey = b.getPollKey();
					final CurrentUser cu = CurrentUser.getInstance();
					// Both targets receive the poll key as a string under "messageLoad" and the
					// same source flag.
					final boolean canVote = cu.canVoteOnPollId(pollKey);
					if (canVote) {
						final Intent answerIntent = new Intent(getActivity(),
								AnswerActivity.class);
						answerIntent.putExtra("notificationIsSource", true);
						answerIntent.putExtra("messageLoad", pollKey.toString());
						// Started through the host activity, so the result for request code 1000
						// goes to the activity's onActivityResult. The results screen below is
						// started from the fragment with code 2, so its result goes to the
						// fragment.
						getActivity().startActivityForResult(answerIntent,
								1000);
					} else {
						final Intent resultsIntent = new Intent(getActivity(),
								ResultsActivity.class);
						resultsIntent.putExtra("notificationIsSource", true);
						resultsIntent.putExtra("messageLoad", pollKey.toString());
						startActivityForResult(resultsIntent, 2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action","BookmarksFragment::onItemClick");
			}
		}		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadBookmarks();
	}

}
