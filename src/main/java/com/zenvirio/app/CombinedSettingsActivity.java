package com.zenvirio.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.zenvirio.R;

/**
 * Tabbed settings screen with one tab per page of CombinedSettingsPagerAdapter.
 */
public class CombinedSettingsActivity extends Activity implements
		ActionBar.TabListener {

	/**
	 * The adapter that will provide fragments for each of the sections.
	 */
	CombinedSettingsPagerAdapter pagerAdapter;

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the
	 * object collection.
	 */
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setIcon(com.zenvirio.R.color.transparent);
		setContentView(R.layout.activity_combined_settings);
		// Pan mode shifts the window when the keyboard opens instead of resizing it, so the pager
		// layout keeps its size.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each of the
		// sections.
		this.pagerAdapter = new CombinedSettingsPagerAdapter(this, this
				.getFragmentManager());

		// Set up the ViewPager with the sections adapter.
		this.pager = (ViewPager) findViewById(R.id.pager);
		this.pager.setAdapter(this.pagerAdapter);
		// The listener gets the action bar so that swiping selects the matching tab.
		this.pager
				.setOnPageChangeListener(new CombinedSettingsPageChangeListener(
						this, actionBar));

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the TabListener interface, as the callback (listener) for when
			// this tab is selected.
			actionBar.addTab(actionBar.newTab().setText(
					this.pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.combined_settings, menu);
		return true;
	}

	/**
	 * This screen handles no menu items itself; every item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		this.pager.setCurrentItem(tab.getPosition());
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
