/*
 * Supplies the three pages of AddFollowersActivity to a FragmentPagerAdapter. getItem builds each
 * page's fragment and getPageTitle gives its upper-cased tab title. getCount fixes the count at
 * three, so positions run from 0 to 2 and both switches must keep the same order.
 */
package com.zenvirio.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.zenvirio.R;
import com.zenvirio.app.fragments.AddMostActiveFollowersFragment;
import com.zenvirio.app.fragments.AddMostRecentFollowersFragment;
import com.zenvirio.app.fragments.SearchUsersFragment;

import java.util.Locale;

/**
 * Pages of AddFollowersActivity: the most active users, the newest users and the user search.
 */
public class AddFollowersPagerAdapter extends FragmentPagerAdapter {

	final AddFollowersActivity activity;

	public AddFollowersPagerAdapter(AddFollowersActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/* Fragments get 1-based section numbers. */
	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				// Position 0 becomes section number 1, position 1 becomes 2, and so on.
				return AddMostActiveFollowersFragment.newInstance(position + 1);
			case 1:
				return AddMostRecentFollowersFragment.newInstance(position + 1);
			case 2:
				return SearchUsersFragment.newInstance(position + 1);
		}
		// Only a position outside 0 to 2 reaches this line, and getCount keeps the pager from
		// asking for one.
		return null;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are upper-cased by the device's default locale rules.
		Locale current = Locale.getDefault();
		switch (position) {
			case 0:
				return activity.getString(R.string.add_followers_tab_most_active).toUpperCase(current);
			case 1:
				return activity.getString(R.string.add_followers_tab_most_recent).toUpperCase(current);
			case 2:
				return activity.getString(R.string.add_followers_tab_search).toUpperCase(current);
		}
		return null;
	}
}
