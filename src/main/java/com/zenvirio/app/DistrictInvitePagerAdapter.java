/*
 * Supplies a two-page ViewPager with its fragments and tab titles. Position 0 builds the users
 * list fragment and position 1 the phone-book fragment. Titles come from the activity's string
 * resources, upper-cased in the default locale.
 */
package com.zenvirio.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.zenvirio.R;
import com.zenvirio.app.fragments.DistrictInvitePhoneBookFragment;
import com.zenvirio.app.fragments.DistrictInviteVotRsFragment;

import java.util.Locale;

/**
 * Pages of DistrictInviteActivity: the app's users and the phone book.
 */
public class DistrictInvitePagerAdapter extends FragmentPagerAdapter {

	final DistrictInviteActivity activity;

	public DistrictInvitePagerAdapter(DistrictInviteActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/* Fragments get 1-based section numbers. */
	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return DistrictInviteVotRsFragment.newInstance(position + 1);
			case 1:
				return DistrictInvitePhoneBookFragment.newInstance(position + 1);
		}
		// The pager only asks for positions below getCount(), which is 2, so other positions get
		// null.
		return null;
	}

	@Override
	public int getCount() {
		// This count must match the cases in getItem and getPageTitle. A higher count with no
		// matching case hands the pager a null fragment.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Locale current = Locale.getDefault();
		switch (position) {
			case 0:
				return activity.getString(R.string.district_invite_tab_users).toUpperCase(current);
			case 1:
				return activity.getString(R.string.district_invite_tab_contacts).toUpperCase(current);
		}
		return null;
	}
}
