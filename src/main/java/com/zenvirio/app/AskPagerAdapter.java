package com.zenvirio.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.zenvirio.R;
import com.zenvirio.app.fragments.AskDistrictsFragment;
import com.zenvirio.app.fragments.AskFragment;
import com.zenvirio.app.fragments.AskPollTypeFragment;

import java.util.Locale;

/**
 * Used to populate pages for each tab.
 */
public class AskPagerAdapter extends FragmentPagerAdapter {

	final AskActivity activity;
	
    public AskPagerAdapter(AskActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /* Returns the fragment for the tab at the given position. */
    @Override
    public Fragment getItem(int position) {
        Fragment curFrag = null;
        // Positions outside 0..2 fall through and return null. Keep these cases in step with the
        // count of 3 below.
        switch(position) {
            case 0:
            	// The raw position is passed here, while the profile and settings adapters pass
            	// position + 1.
            	curFrag = AskDistrictsFragment.newInstance(position);
                break;
            case 1:
            	curFrag = AskPollTypeFragment.newInstance(position);
                break;
            case 2:
            	curFrag = AskFragment.newInstance(position);
                break;
        }
        return curFrag;
    }

    /* Returns the # of tabs. */
    @Override
    public int getCount() {
        // Must equal the number of cases handled in both switches.
        return 3;
    }

    /* Returns the name of the tab on the ActionBar, given the tab's position.
     * Used by the ActionBar to display the tab. */
    @Override
    public CharSequence getPageTitle(int position) {
        // Uppercasing uses the device's default locale, so titles follow that locale's case rules.
        Locale current = Locale.getDefault();
        String tabTitle = null;
        switch(position) {
            case 0:
                tabTitle = activity.getString(R.string.ask_activity_tab_districts).toUpperCase(current);
                break;
            case 1:
                tabTitle = activity.getString(R.string.ask_activity_tab_poll_type).toUpperCase(current);
                break;
            case 2:
                tabTitle = activity.getString(R.string.ask_activity_tab_ask).toUpperCase(current);
                break;
        }
        return tabTitle;
    }

}
