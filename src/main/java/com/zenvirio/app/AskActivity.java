package com.zenvirio.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.app.fragments.AskFragment;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Three-tab screen for creating a poll. It also holds the districts chosen for the poll, with at
 * most one at a time.
 */
public class AskActivity extends Activity implements ActionBar.TabListener {

	/**
	 * The adapter that will provide fragments for each of the sections.
	 */
	AskPagerAdapter pagerAdapter;

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the object
	 * collection.
	 */
	ViewPager pager;
	
	private final int secondTab = 1;
	
	private final int firstTab = 0;
	
	private final int thirdTab = 2; 
	
	/**
	 * Set through setFragmentTag. selectPollType looks up the AskFragment under this tag.
	 */
	private String fragmentTag = "";
	
	private List<com.zenvirio.j.model.Group> selectedDistricts = new ArrayList<com.zenvirio.j.model.Group>();
	
	/**
	 * Returns the live list, not a copy, so changes made by callers change the selection.
	 */
	public List<com.zenvirio.j.model.Group> getSelectedDistricts() {
		return selectedDistricts;
	}
	
	/**
	 * Does nothing before onCreate has set up the pager. The static AskFragment.pollType is set
	 * even when no fragment is found under fragmentTag.
	 */
	public void selectPollType(int type ) {
		if (pager != null) {
			// Set the poll type of the fragment
			AskFragment.pollType = type;
			// Retrieve the Poll Fragment
			AskFragment fragment = (AskFragment) this.getFragmentManager().findFragmentByTag(fragmentTag);
			// Set the fragment according to poll type
			if (fragment != null) {
				fragment.setPollTypeFragment();
			}
			// Select third tab
			pager.setCurrentItem(thirdTab);
			String message = "Selected poll type: " + type;
			Log.d("AskActivity", message);
		}
	}
	
	/**
	 * A district is added only while the list is empty, so a second selection, including the same
	 * district again, shows an error message instead. Null is ignored.
	 */
	public void addDistrict(com.zenvirio.j.model.Group district) {
		if (district != null) {
			if (selectedDistricts == null || selectedDistricts.size() < 1) {
				if (selectedDistricts == null) {
					selectedDistricts = new ArrayList<com.zenvirio.j.model.Group>();
				}
				selectedDistricts.add(district);
				
				String message = "Added: " + district.getName();
				Log.d("AskActivity", message);
			} else {
				Toast.makeText(this, getString(R.string.error_cannot_select_more_districts),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void setFragmentTag(String tag) {		
		this.fragmentTag = tag;
	}
	
	/**
	 * Replacing the list after clearing it empties any list returned earlier by
	 * getSelectedDistricts. That old reference is then detached from the activity.
	 */
	public void clearDistricts() {
		selectedDistricts.clear();
		selectedDistricts = new ArrayList<com.zenvirio.j.model.Group>();
	}
	
	/**
	 * Removal goes through List.remove, which uses Group.equals. containsDistrict matches by
	 * getKey instead.
	 */
	public void removeDistrict(com.zenvirio.j.model.Group district) {
		if (district != null && selectedDistricts != null) {
			try {
				selectedDistricts.remove(district);
				
				String message = "Removed: " + district.getName();
				Log.d("AskActivity", message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false for a null district, a null list or an empty list. Otherwise it matches on
	 * getKey.
	 */
	public boolean containsDistrict(com.zenvirio.j.model.Group district) {
		boolean contains = false;
		
		if (district != null && selectedDistricts != null) {
			if (selectedDistricts.size() != 0) {
				// Figure out whether the district was selected.
				for (com.zenvirio.j.model.Group d : selectedDistricts) {
					if (district.getKey().equals(d.getKey())) {		
						contains = true;
						break;
					}
				}
			}
		}
		
		return contains;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setIcon(com.zenvirio.R.color.transparent);
		setContentView(R.layout.activity_ask);

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each of the
		// sections.
		pagerAdapter = new AskPagerAdapter(this, this.getFragmentManager());

		// Set up the ViewPager with the sections adapter.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// The change listener gets the action bar so swiping the pager can select the matching
		// tab.
		pager.setOnPageChangeListener(new AskPageChangeListener(this, actionBar));
		
		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the TabListener interface, as the callback (listener) for when
			// this tab is selected.
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ask, menu);
		return true;
	}

	/**
	 * Any exception thrown by super.onDestroy is printed and not rethrown.
	 */
	@Override
	public void onDestroy() {
		try {
			Log.d("AskActivity", "onDestroy");
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_invite) {
			this.startActivity(new Intent(this, AddContactsActivity.class));
		}
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, CombinedSettingsActivity.class);
			this.startActivity(intent);
			this.finish();
		}
		if (id == R.id.action_feedback) {
			Log.d("AskActivity", "Feedback Form will launch here");
			Intent intent = new Intent(this, FeedbackActivity.class);
			this.startActivity(intent);
			this.finish();
		}
		// Same sign-out steps as the other screens, but no result code is set before finishing.
		if (id == R.id.action_signout) {
			// Signed in through the Google API client
			if (MainActivity.googleApiClient.isConnected()) {
				com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
				
				MainActivity.googleApiClient.disconnect();
				MainActivity.googleApiClient.connect();
				
				// Start the login screen and finish current activity.
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
				this.finish();
			} else {
				boolean isAccountType = (222 == CurrentUser.getInstance().getAccountType());
				
				if (isAccountType) {
					CurrentUser.getInstance().setSignedInToken(Long.valueOf((long)-1));
					// Start the login screen and finish current activity.
					Intent intent = new Intent(this, MainActivity.class);
					this.startActivity(intent);
					this.finish();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}
}
