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
import com.zenvirio.app.DistrictInviteActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.PhoneBookListener;
import com.zenvirio.model.BitmapEntry;
import com.zenvirio.tasks.ConsumePhoneBookTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists phone book contacts for inviting to DistrictInviteActivity.district, and a search field
 * filters the list.
 */
public class DistrictInvitePhoneBookFragment extends Fragment implements SearchView.OnQueryTextListener, PhoneBookListener {
	
	/**
	 * phoneContacts is static, so contacts already read survive the fragment being recreated and the
	 * phone book is not read again.
	 */
	private ContactsAdapter phoneContactAdapter = null;
	private static List<BitmapEntry> phoneContacts = null;
	// view related variables
	private View rootView = null;
	private TypefaceProvider fontManager = null;
	// progress layout
	private RelativeLayout progressLayout = null;
	private TextView progressText = null;
	private ProgressBar progressBar = null;
	// search view and search parameters available
	private SearchView searchView = null;
	// results of the matcher
	private ListView contactList = null;
	// empty list contacts image
	private ImageView emptyImage = null;
	private TextView emptyText = null;
	// filter over the contacts list
	Filter contactFilter = null;
	// task ensuring that the phone book is consumed
	private ConsumePhoneBookTask loadTask = null;
	private boolean phoneBookLoading = false;

	public static DistrictInvitePhoneBookFragment newInstance(int sectionNumber) {
	    DistrictInvitePhoneBookFragment fragment = new DistrictInvitePhoneBookFragment();
	    Bundle args = new Bundle();
	    args.putInt("section_number", sectionNumber);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	private void applyFonts () {
		try {
			if (fontManager == null)
				fontManager = new TypefaceProvider (getActivity());
			// set the common fonts allocated for this view		
			progressText.setTypeface(fontManager.getTextTypeface());
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInvitePhoneBookFragment::setFonts");
		}
	}
	
	private void setUpSearchView () {
		try {
			searchView.setOnQueryTextListener(this);
			searchView.setSubmitButtonEnabled(true);
			searchView.setQueryHint("Search Here");
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInvitePhoneBookFragment::setUpSearchView");
		}
	}
	
	/**
	 * Reads the phone book only when no contacts are held. The list and the search field stay
	 * hidden until onPhoneBookConsumed.
	 */
	private void loadPhoneBookIfNeeded () {
		if ((phoneContacts == null || phoneContacts.size() == 0) && ! phoneBookLoading) {
			// hide the list contacts image
			contactList.setVisibility(View.INVISIBLE);
			searchView.setVisibility(View.INVISIBLE);
			// show the progress text
			progressLayout.setVisibility(View.VISIBLE);
			// now execute the task that consumes the phone book
			phoneBookLoading = true;
			loadTask = new ConsumePhoneBookTask(getActivity(), progressBar);
			loadTask.callback = this;
			loadTask.execute();
		}
	}
	
	/**
	 * A null or empty result shows a toast and the empty state. The progress layout is hidden in
	 * every case, including after an exception.
	 */
	@Override
	public void onPhoneBookConsumed(List<BitmapEntry> entries) {
		try {
			if (entries != null && entries.size() != 0) {
				// get the entire list of entries consumed
				phoneContacts = entries;
				// finalize the adapter
				phoneContactAdapter.setContacts(phoneContacts);
				// the list stays invisible until its content is available
				contactList.setVisibility(View.VISIBLE);
				searchView.setVisibility(View.VISIBLE);
				// invisible empty list image
				emptyImage.setVisibility(View.INVISIBLE);
				emptyText.setVisibility(View.INVISIBLE);
			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getString(R.string.error_cannot_get_phone_book), 
						Toast.LENGTH_LONG).show();
				// visible empty list image
				emptyImage.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
				contactList.setVisibility(View.INVISIBLE);
				searchView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInvitePhoneBookFragment::onPhoneBookConsumed");
			// visible empty list image
			emptyImage.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
		} finally {
			progressLayout.setVisibility(View.INVISIBLE);
			phoneBookLoading = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.fragment_add_contacts, container, false);
		
		progressLayout = (RelativeLayout) rootView.findViewById(R.id.add_contacts_progress_layout);
		progressText = (TextView) rootView.findViewById(R.id.add_contacts_progress_text);
		progressBar = (ProgressBar) rootView.findViewById(R.id.add_contacts_progress);		
		searchView = (SearchView) rootView.findViewById(R.id.add_contacts_search);
		// also when the contacts are already held and the phone book is not read again
		setUpSearchView();
		// The adapter gets an empty list rather than null. The empty list also makes
		// loadPhoneBookIfNeeded read the phone book.
		if (phoneContacts == null) phoneContacts = new ArrayList<BitmapEntry>();
		contactList = (ListView) rootView.findViewById(R.id.add_contacts_contact_list);
		// Requires DistrictInviteActivity.district to be set, since its name is read here outside
		// any try block.
		phoneContactAdapter = new ContactsAdapter (
				getActivity(),
				phoneContacts,
				DistrictInviteActivity.district.getName());
		contactList.setAdapter(phoneContactAdapter);
		// onQueryTextChange filters through this adapter's filter.
		contactFilter = phoneContactAdapter.getFilter();
		emptyImage = (ImageView) rootView.findViewById(R.id.add_contacts_nothing_to_diplay_pic);
		emptyText = (TextView) rootView.findViewById(R.id.add_contacts_nothing_to_display);
		emptyImage.setVisibility(View.INVISIBLE);
		emptyText.setVisibility(View.INVISIBLE);
		// apply the fonts
		applyFonts();
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("DistrictInvitePhoneBookFragment", "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("DistrictInvitePhoneBookFragment", "onPause");
	}
	
	@Override
	public boolean onQueryTextChange(String filter) {
		// filter the list and display the results
		contactFilter.filter(filter);
		return true;
	}

	/**
	 * Returning false leaves submit handling to the SearchView, and filtering already happens on
	 * each text change.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// no filter here...
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// load phone book into cache if the contacts are null or size 0 
		loadPhoneBookIfNeeded();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("DistrictInvitePhoneBookFragment", "onStop");
	}
}
