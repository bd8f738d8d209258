/*
 * Supplies the four tabs of a combined profile screen, in this order: posts, followers, following
 * and districts. getItem builds each page's fragment, instantiateItem records the districts page
 * in a public field so the owning activity can reach it, and getPageTitle turns string resources
 * into upper-case tab labels. The position switches and getCount must agree on four pages.
 */
package com.zenvirio.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenvirio.R;
import com.zenvirio.app.fragments.CombinedProfileDistrictsFragment;
import com.zenvirio.app.fragments.CombinedProfileFollowersFragment;
import com.zenvirio.app.fragments.CombinedProfileFollowingFragment;
import com.zenvirio.app.fragments.CombinedProfilePollsFragment;

import java.util.Locale;

/**
 * Used to populate pages for each tab.
 */
public class CombinedProfilePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Used only to resolve the string resources for tab titles.
	 */
	final CombinedProfileViewActivity activity;
	
	/**
	 * Null until page 3 has been instantiated. After that it points at whatever fragment the base
	 * class returned, which may be one reused from the FragmentManager rather than a new one.
	 */
	public CombinedProfileDistrictsFragment districtsFragment;
	
	public CombinedProfilePagerAdapter(CombinedProfileViewActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /* Returns the fragment for the tab at the given position. */
    @Override
    public Fragment getItem(int position) {
        // Remains null for any position outside 0 to 3.
        Fragment curFrag = null;
        
        switch(position){
	        case 0:
	        	// Fragments receive a 1-based number: position 0 passes 1 and position 3 passes 4.
	        	curFrag = CombinedProfilePollsFragment.newInstance(position + 1);
	            break;
	        case 1:
	        	curFrag = CombinedProfileFollowersFragment.newInstance(position + 1);
	            break;
	        case 2:
	        	curFrag = CombinedProfileFollowingFragment.newInstance(position + 1);
	            break;
	        case 3:
	        	curFrag = CombinedProfileDistrictsFragment.newInstance(position + 1);
	            break;        	
        }        
        return curFrag;
    }
    
    /* Keeps a reference to the districts fragment once it is instantiated. */
    @Override
    public Object instantiateItem(ViewGroup container, int position){
    	// The base class reuses a fragment already attached for this position, or otherwise calls
    	// getItem.
    	Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
    	switch(position){
    		case 3:
    			// The cast matches because getItem returns a CombinedProfileDistrictsFragment for
    			// position 3.
    			districtsFragment = (CombinedProfileDistrictsFragment) createdFragment;
    			break;
    	}
    	return createdFragment;
    }

    /* Returns the # of tabs. */
    @Override
    public int getCount() {
        // Must equal the highest switch case plus one, or tabs go missing or get null pages.
        return 4;
    }

    /* Returns the name of the tab on the ActionBar, given the tab's position.
     * Used by the ActionBar to display the tab. */
    @Override
    public CharSequence getPageTitle(int position) {
        Locale current = Locale.getDefault();
        String tabTitle = null;
        switch(position) {
            case 0:
                tabTitle = activity.getString(R.string.combined_profile_view_posts).toUpperCase(current);
                break;
            case 1:
                tabTitle = activity.getString(R.string.combined_profile_view_followers).toUpperCase(current);
                break;
            case 2:
                tabTitle = activity.getString(R.string.combined_profile_view_following).toUpperCase(current);
                break;
            case 3:
                tabTitle = activity.getString(R.string.combined_profile_view_districts).toUpperCase(current);
                break;                
        }
        return tabTitle;
    }
}
