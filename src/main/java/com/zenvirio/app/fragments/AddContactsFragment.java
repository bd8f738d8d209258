/*
 * Shows a searchable list of BitmapEntry contacts that a ConsumePhoneBookTask produces in the
 * background. onCreateView binds the views and attaches a new adapter to a static contact list.
 * onResume calls loadContacts, which starts the task only while that list is empty and no load is
 * running. The task reports back through onPhoneBookConsumed, which either stores the result,
 * shows the list and search box and wires filtering, or shows the empty-state views. Because the
 * list is static, a later instance of the fragment reuses contacts that are already loaded and
 * does not start another task.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapter.ContactsAdapter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.PhoneBookListener;
import com.zenvirio.model.BitmapEntry;
import com.zenvirio.tasks.ConsumePhoneBookTask;

import java.util.ArrayList;
import java.util.List;

public class AddContactsFragment extends Fragment implements
		SearchView.OnQueryTextListener, PhoneBookListener {

	private TypefaceProvider fontHelper = null;
	private RelativeLayout progressLayout = null;
	private TextView progressText = null;
	private ProgressBar progressBar = null;

	private SearchView searchView = null;
	private ListView contactList = null;
	private ImageView nothingToDisplayPic = null;
	private TextView nothingToDisplay = null;

	/**
	 * Static and replaced by every onCreateView, so onPhoneBookConsumed always updates the adapter
	 * that was created last.
	 */
	private static ContactsAdapter contactsAdapter;
	/**
	 * Taken from the adapter in onCreateView. onQueryTextChange needs it, and the query listener
	 * is attached only after the view exists.
	 */
	Filter filter = null;

	private ConsumePhoneBookTask task = null;
	/**
	 * Stops loadContacts from starting a second task while one is running. The finally block in
	 * onPhoneBookConsumed clears it.
	 */
	private boolean loading = false;
	private int pageNumber = 0;

	/**
	 * Shared by all instances in the process, so contacts loaded once are kept and later views
	 * skip the load.
	 */
	private static List<BitmapEntry> contacts = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_add_contacts,
				container, false);
		progressLayout = (RelativeLayout) rootView
				.findViewById(R.id.add_contacts_progress_layout);
		progressText = (TextView) rootView
				.findViewById(R.id.add_contacts_progress_text);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.add_contacts_progress);

		searchView = (SearchView) rootView
				.findViewById(R.id.add_contacts_search);

		// Created empty on first use so the adapter always gets a non-null list, even before any
		// data arrives.
		if (AddContactsFragment.contacts == null) {
			AddContactsFragment.contacts = new ArrayList<>();
		}
		contactList = (ListView) rootView
				.findViewById(R.id.add_contacts_contact_list);
		contactsAdapter = new ContactsAdapter(getActivity(),
				AddContactsFragment.contacts);
		contactList.setAdapter(contactsAdapter);
		filter = contactsAdapter.getFilter();

		nothingToDisplayPic = (ImageView) rootView
				.findViewById(R.id.add_contacts_nothing_to_diplay_pic);
		nothingToDisplay = (TextView) rootView
				.findViewById(R.id.add_contacts_nothing_to_display);

		// The empty-state views start hidden. Only onPhoneBookConsumed makes them visible.
		nothingToDisplayPic.setVisibility(View.INVISIBLE);
		nothingToDisplay.setVisibility(View.INVISIBLE);

		setFonts();
		return rootView;
	}

	/**
	 * Only the progress text gets the typeface. Any failure is logged and swallowed, so
	 * onCreateView still returns its view.
	 */
	private void setFonts() {
		try {
			if (this.fontHelper == null) {
				this.fontHelper = new TypefaceProvider(getActivity());
			}
			if (this.progressText != null) {
				this.progressText.setTypeface(this.fontHelper.getTypeface());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action",
					"AddContactsFragment::setFonts");
		}
	}

	/**
	 * Called only after contacts have arrived, so the search box has no query listener until there
	 * is data to filter.
	 */
	private void setUpSearchView() {
		try {
			searchView.setOnQueryTextListener(this);
			searchView.setSubmitButtonEnabled(true);
			searchView.setQueryHint("Search Here");
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action",
					"AddContactsFragment::setUpSearchView");
		}
	}

	/**
	 * Runs on every resume. For example, the first resume with an empty list starts the task,
	 * while a resume after 40 contacts have been stored does nothing.
	 */
	private void loadContacts() {
		if ((AddContactsFragment.contacts == null || AddContactsFragment.contacts
				.size() == 0) && !this.loading) {
			// The list and search box stay hidden while the progress layout is shown, and remain
			// hidden until the callback decides what to show.
			contactList.setVisibility(View.INVISIBLE);
			searchView.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			this.task = new ConsumePhoneBookTask(this.getActivity(),
					this.progressBar);
			// The callback is set before execute so the result has a receiver when the task
			// finishes.
			this.task.callback = this;
			this.loading = true;
			this.task.execute();
		}
	}	

	@Override
	public void onStop() {
		super.onStop();
		Log.d("AddContactsFragment", "onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		loadContacts();		
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("AddContactsFragment", "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("AddContactsFragment", "onDestroy");
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Every change to the query re-filters the adapter. Returning true marks the change as
		// handled.
		filter.filter(s);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {
		// Returning false leaves submit handling to the SearchView's default behaviour.
		return false;
	}

	@Override
	public void onPhoneBookConsumed(List<BitmapEntry> contacts) {
		try {
			// A null or empty result leaves the static list empty, so the next onResume tries
			// again because loading is reset in finally.
			if (contacts == null || contacts.size() == 0) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_get_phone_book), Toast.LENGTH_LONG)
						.show();
				nothingToDisplayPic.setVisibility(View.VISIBLE);
				nothingToDisplay.setVisibility(View.VISIBLE);
				contactList.setVisibility(View.INVISIBLE);
				searchView.setVisibility(View.INVISIBLE);
			} else {
				// Storing the result in the static field lets instances created later reuse it
				// without loading again.
				AddContactsFragment.contacts = contacts;
				contactsAdapter.setContacts(AddContactsFragment.contacts);
				contactList.setVisibility(View.VISIBLE);
				searchView.setVisibility(View.VISIBLE);
				setUpSearchView();				
				nothingToDisplayPic.setVisibility(View.INVISIBLE);
				nothingToDisplay.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action",
					"AddContactsFragment::onPhoneBookConsumed");
			// On an exception only the empty-state views are shown. The visibility of the list and
			// search box is left as it was.
			nothingToDisplayPic.setVisibility(View.VISIBLE);
			nothingToDisplay.setVisibility(View.VISIBLE);
		} finally {
			// Runs whichever branch was taken, so the spinner always goes away and a later
			// loadContacts can start a new task.
			progressLayout.setVisibility(View.INVISIBLE);
			this.loading = false;
		}
	}
}
