package com.zenvirio.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenvirio.R;
import com.zenvirio.app.fragments.CustomDistrictsFragment;
import com.zenvirio.app.fragments.StickyDistrictsFragment;

import java.util.Locale;

/**
 * Pages of DistrictsActivity: the featured (built-in) districts and the user-made ones.
 */
public class DistrictPagerAdapter extends FragmentPagerAdapter {

	final DistrictsActivity activity;

	/**
	 * The user-made districts page, kept once the pager has created it so that the activity can
	 * refresh it; null until then.
	 */
	public CustomDistrictsFragment districtList;

	public DistrictPagerAdapter(DistrictsActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/* Fragments get 1-based section numbers. */
	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return StickyDistrictsFragment.newInstance(position + 1);
			case 1:
				return CustomDistrictsFragment.newInstance(position + 1);
		}
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object created = super.instantiateItem(container, position);
		if (position == 1) {
			districtList = (CustomDistrictsFragment) created;
		}
		return created;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Locale current = Locale.getDefault();
		switch (position) {
			case 0:
				return activity.getString(R.string.districts_tab_featured).toUpperCase(current);
			case 1:
				return activity.getString(R.string.districts_tab_custom).toUpperCase(current);
		}
		return null;
	}
}
