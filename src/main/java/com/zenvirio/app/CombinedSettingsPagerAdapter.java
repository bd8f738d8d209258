package com.zenvirio.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.zenvirio.R;
import com.zenvirio.app.fragments.CombinedSettingsAccountFragment;
import com.zenvirio.app.fragments.GeneralSettingsFragment;

import java.util.Locale;

/**
 * Used to populate pages for each tab.
 */
public class CombinedSettingsPagerAdapter extends FragmentPagerAdapter {
	final CombinedSettingsActivity activity;
	
    public CombinedSettingsPagerAdapter(CombinedSettingsActivity activity, FragmentManager fm) {
        super(fm);        
        this.activity = activity;
    }
    
    /* Returns the fragment for the tab at the given position. */
    @Override
    public Fragment getItem(int position) {
        Fragment curFrag = null;
        // Positions other than 0 and 1 return null.
        switch(position){
        case 0:
        	// Fragments receive 1-based numbers (position + 1), so position 0 is passed as 1.
        	curFrag = GeneralSettingsFragment.newInstance(position + 1);
            break;
        case 1:
        	curFrag = CombinedSettingsAccountFragment.newInstance(position + 1);
            break;
        }        
        return curFrag;
    }

    /* Returns the # of tabs. */
    @Override
    public int getCount() {
        // Keep this equal to the cases in both switches. Raising it alone yields null fragments
        // and titles.
        return 2;
    }

    /* Returns the name of the tab on the ActionBar, given the tab's position.
     * Used by the ActionBar to display the tab. */
    @Override
    public CharSequence getPageTitle(int position) {
        // The default locale drives the uppercasing.
        Locale current = Locale.getDefault();
        String tabTitle = null;
        switch(position) {
            case 0:
            	tabTitle = activity.getString(R.string.combined_settings_general_title).toUpperCase(current);
                break;
            case 1:
            	tabTitle = activity.getString(R.string.combined_settings_account_title).toUpperCase(current);
                break;            
        }
        return tabTitle;
    }
}
