/*
 * Feeds a list view with bookmarked polls, one row per poll, showing who posted it, the question,
 * and when it was posted and bookmarked. Each row is inflated once and then reused through a
 * BookmarkViewHolder kept in the view's tag. Every bind writes the row position into the discard
 * button's tag. A discard tap reads that position back and hands the matching poll to the assigned
 * BookmarkRemover. The adapter's own list changes only through refresh.
 */
package com.zenvirio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.BookmarkRemover;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarksListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context context									= null;
	private List<BookmarkedPoll> bookmarks				= null;
	private LayoutInflater inflater							= null;
	/**
	 * The font provider and date formatter are created on first use in getView and kept for the
	 * adapter's life.
	 */
	private TypefaceProvider fontProvider					= null;
	private DateFormatter dateFormatter					= null;

    /**
     * Must be assigned before any discard tap, because onClick calls it without a null check. The
     * adapter does not remove the poll from its own list, so the updated list has to come back
     * through refresh.
     */
    public BookmarkRemover bookmarkStore				= null;
	
	//CONSTRUCTOR	
	public BookmarksListAdapter(Context context, List<BookmarkedPoll> polls)
	{
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes an empty one, so bookmarks is never null after construction. A
		// non-null list is kept by reference, so refresh later empties and refills the caller's
		// own list.
		if (polls != null)
		{		
			bookmarks = polls;
		}
		else
		{
			bookmarks = new ArrayList<BookmarkedPoll>();
		}
	}
	
	//METHODS
	public void refresh(List<BookmarkedPoll> polls)
	{
		// Clears first and then copies from polls, so passing the very list the adapter holds
		// leaves it empty. A null polls throws in addAll after the clear; the exception is logged
		// and the list stays empty.
		try
		{
			bookmarks.clear();
			bookmarks.addAll(polls);
			notifyDataSetChanged();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "BookmarksListAdapter::refresh");
		}
	}

	@Override
	public int getCount()
	{
		return (bookmarks != null) ? bookmarks.size() : -1;
	}

	@Override
	public Object getItem(int index)
	{
		return (bookmarks != null) ? bookmarks.get(index) : null;
	}

	@Override
	public long getItemId(int index)
	{
		// Uses each poll's key as the row id.
		return (bookmarks != null) ? bookmarks.get(index).getPollKey() : -1;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		BookmarkViewHolder holder = null;
		
		if (view == null)
		{
			view = inflater.inflate(R.layout.row_bookmark_entry, null);
			holder = new BookmarkViewHolder();
			
			holder.poster = (TextView)view.findViewById(R.id.row_bookmark_poster);
			holder.question = (TextView)view.findViewById(R.id.row_bookmark_question);
			holder.postedTimestamp = (TextView)view.findViewById(R.id.row_bookmark_posted_timestamp);
			holder.bookmarkedTimestamp = (TextView)view.findViewById(R.id.row_bookmark_bookmarked_timestamp);
			
			holder.discardButton = (ImageButton)view.findViewById(R.id.row_bookmark_discard);
			// The adapter handles every discard tap itself; the row position travels in the
			// button's tag, which is rewritten on each bind below.
			holder.discardButton.setOnClickListener(this);
			
			if (fontProvider == null)
			{
				fontProvider = new TypefaceProvider(this.context);
			}
			
			// A null typeface from the provider leaves the layout's own font in place.
			Typeface boldFont = fontProvider.getTitleTypeface();
			Typeface normalFont = fontProvider.getBodyTypeface();
			
			if (boldFont != null)
			{
				holder.poster.setTypeface(boldFont);
			}
			
			if (normalFont != null)
			{
				holder.question.setTypeface(normalFont);
				holder.postedTimestamp.setTypeface(normalFont);
				holder.bookmarkedTimestamp.setTypeface(normalFont);
			}
			
			view.setTag(holder);
		}
		else
		{
			holder = (BookmarkViewHolder)view.getTag();			
		}
		
		//Store the position for the discard click handler.
		holder.discardButton.setTag(Integer.valueOf(index));
		
		if (dateFormatter == null)
		{
			dateFormatter = DateFormatter.getInstance();
		}
		
		//Start populating
		BookmarkedPoll currentPoll = (BookmarkedPoll)this.getItem(index);
		
		String display = "";
		// The current user's own polls get the "you posted" text; others show the poster's display
		// name followed by the question prefix. equals is called on the poster email, so it must
		// not be null.
		if (!currentPoll.getPosterEmail().equals(CurrentUser.getInstance().getEmail()))
		{
			display = "" + currentPoll.getPosterDisplayName() + " " + this.context.getString(R.string.poster_question_substring);
		}
		else
		{
			display = this.context.getString(R.string.you_posted_substring);
		}
		
		holder.poster.setText(display);
		
		holder.question.setText(currentPoll.getPollQuestion());
		
		// Date reads each stored timestamp as milliseconds since the epoch.
		String posted = dateFormatter.formatDate(new Date(currentPoll.getPostedTimestamp()));
		holder.postedTimestamp.setText("" + this.context.getString(R.string.bookmark_posted_on) + " " + posted);
		
		String bookmarked = dateFormatter.formatDate(new Date(currentPoll.getBookmarkedTimestamp()));
		holder.bookmarkedTimestamp.setText("" + this.context.getString(R.string.bookmark_bookmarked_on) + " " + bookmarked);
		
		return view;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.row_bookmark_discard:
			{
				// The tag holds the position written by the row's most recent bind, so the poll
				// passed on is the one the row currently shows.
				int position = (Integer)view.getTag();
				BookmarkedPoll bookmark = (BookmarkedPoll)this.getItem(position);
				this.bookmarkStore.removeBookmark(bookmark);
				break;
			}
		}
	}
}
