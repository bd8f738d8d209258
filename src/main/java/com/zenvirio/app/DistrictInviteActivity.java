/*
 * Lets the user pick people across tabbed pages and send them invitations to the group held in the
 * static field district. The public addInvitee and removeInvitee edit the shared selectedInvitees
 * list. The menu's add-selected item opens a DialogPresenter showing how many are selected. When
 * that dialog notifies this observer with message 8, sendInvites starts SendDistrictInvitesTask
 * with the invitees' emails and closes the screen. Tabs and the ViewPager are kept in step.
 */
package com.zenvirio.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.j.model.Group;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.notification.task.SendDistrictInvitesTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DistrictInviteActivity extends Activity implements ActionBar.TabListener, Observer {

	/**
	 * Must be set before sendInvites runs; while it is null, sendInvites sends nothing.
	 */
	public static Group district = null;
	
	DistrictInvitePagerAdapter pagerAdapter;
	ViewPager pager;
	
	private List<UserProfile> selectedInvitees = null;
	private DialogPresenter inviteActions;
	private SendDistrictInvitesTask invitationSender = null; 
	
	/********************* Multi-Select Handlers ************************/
	private void sendInvites()
	{
		Log.d("DistrictInviteActivity", "In send invites");
		try
		{
			// Nothing is sent when there is no district or the selection is empty, and the screen
			// then stays open.
			if ((district != null) && (selectedInvitees != null) && (selectedInvitees.size() > 0))
			{
				invitationSender = new SendDistrictInvitesTask(this, district);
				
				// Invitees are passed to the task as an array of emails, in selection order.
				String[] invitees = new String[selectedInvitees.size()];
				for (int i = 0; i < selectedInvitees.size(); i++) invitees[i] = selectedInvitees.get(i).getEmail();
				invitationSender.execute(invitees);
				
				Toast.makeText(this, this.getString(R.string.sending_district_invitations), Toast.LENGTH_SHORT).show();
				// The screen closes right after the task starts; the task's outcome is not awaited
				// here.
				this.finish();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
	    	com.crashlytics.android.Crashlytics.setString("current_action", "DistrictInviteActivity::sendInvites");
		}
	}
	
	public void clearInvitees()
	{
		try
		{
			if ((null != selectedInvitees) && (selectedInvitees.size() > 0)) selectedInvitees.clear();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
	    	com.crashlytics.android.Crashlytics.setString("current_action", "DistrictInviteActivity::sendInvites");
		}
	}
	
	public void addInvitee(final UserProfile invitee)
	{
		try
		{
			// The list is created on the first add.
			if (selectedInvitees == null) selectedInvitees = new ArrayList<UserProfile>();
			
			synchronized(this) // We don't want to muck up on blank calls or duplicates
			{
				// Duplicates are detected with contains, so they depend on UserProfile.equals; a
				// repeated profile is logged and skipped.
				if (!selectedInvitees.contains(invitee))
				{
					selectedInvitees.add(invitee);
					Log.d("DistrictInviteActivity", "Adding: "+invitee.getEmail());
				}
				else Log.d("DistrictInviteActivity", "Dupe found, skipping...");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
	    	com.crashlytics.android.Crashlytics.setString("current_action", "DistrictInviteActivity::addToFollowList");
		}
	}
	
	/**
	 * Removes the first invitee whose email equals the given one. Returns true whenever the list
	 * had entries, whether or not a match was found. Returns false when the list is null or empty
	 * or an exception occurs.
	 */
	public boolean removeInvitee(final String email)
	{
		boolean isSuccess = false;
		try
		{
			if ((selectedInvitees != null) && (selectedInvitees.size() != 0))
			{
				synchronized(this)
				{
					int x;
					for (x = 0; x < selectedInvitees.size(); x++)
					{
						if (selectedInvitees.get(x).getEmail().equals(email)) break;
					}
					// x past the end means the loop found no match, so -1 marks that there is
					// nothing to remove.
					if (x >= selectedInvitees.size()) x = -1;
					if (x != -1)
					{
						selectedInvitees.remove(x);	
						Log.d("DistrictInviteActivity", "Removed: "+email);
					}
				}
				isSuccess = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
	    	com.crashlytics.android.Crashlytics.setString("current_action", "DistrictInviteActivity::removeFromFollowsList");
		}
	   return isSuccess;
	}
	
	/********************* Life Cycle Handlers ************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_district_invite);
	
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		pagerAdapter = new DistrictInvitePagerAdapter(this, getFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// The page-change listener is given the action bar so swipes can reach the tabs, while
		// onTabSelected moves the pager when a tab is tapped.
		pager.setOnPageChangeListener(new DistrictPageChangeListener(this, actionBar));
		
		// Adds one tab per adapter page, titled with that page's title, in page order.
		for (int i = 0; i < pagerAdapter.getCount(); i++)
		{
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.district_invite, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_add_selected)
		{
			if (selectedInvitees != null && selectedInvitees.size() > 0)
			{
				// The dialog is created once and this activity is registered as its observer, so
				// the dialog's messages reach update.
				if (null == inviteActions)
				{
					inviteActions = new DialogPresenter(this);
					inviteActions.addObserver(this);
				}
				int numEntries = selectedInvitees == null ? 0 : selectedInvitees.size();
				inviteActions.showDistrictInviteResults(numEntries);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/********************* View Pager Listener ************************/
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabSelected(ActionBar.Tab selectedTab, FragmentTransaction ft)
	{
		pager.setCurrentItem(selectedTab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
	/*********************** Observer Methods *************************/
	@Override
	public void update(Observable o, Object data)
	{
		try
		{
			// Message 8 from the dialog confirms sending the invitations
			if (o instanceof DialogPresenter && ((Integer)data).intValue() == 8)
			{
				sendInvites();
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
