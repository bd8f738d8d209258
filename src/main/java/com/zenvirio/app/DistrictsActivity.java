/*
 * Hosts the district lists in action-bar tabs that stay in step with a ViewPager, and handles the
 * results of the district tasks it starts: subscribe, unsubscribe, join request, member-join
 * notification and delete. Taps from the lists call fetchDistrictDetails, leaveDistrict,
 * sendJoinRequest or confirmDelete, and each sets this activity as the task's listener so the
 * outcome comes back through onMembershipUpdated, onJoinRequestResult or onDistrictDeleted. The
 * busy flag allows one subscribe or unsubscribe task at a time and is cleared only in
 * onMembershipUpdated. Deleting is a two-step flow: confirmDelete stores the district and shows a
 * dialog, and the dialog's Observable callback in update starts the delete task, guarded by
 * deleting.
 */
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
import com.zenvirio.j.model.Group;
import com.zenvirio.data.membership.ObjectListResponse;
import com.zenvirio.listeners.ConfirmListener;
import com.zenvirio.listeners.DistrictDeleteListener;
import com.zenvirio.listeners.DistrictListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.Membership;
import com.zenvirio.notification.task.DistrictJoinNotifyMembersTask;
import com.zenvirio.notification.task.DistrictJoinRequestNotificationTask;
import com.zenvirio.notification.task.DistrictMemberJoinNotificationTask;
import com.zenvirio.task.DistrictBooleanTask;
import com.zenvirio.tasks.SubscribeDistrictTask;
import com.zenvirio.tasks.UnsubscribeDistrictTask;

import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the districts in tabs backed by a view pager.
 *
 */
public class DistrictsActivity extends Activity implements ActionBar.TabListener, 
													DistrictListener,
													DistrictDeleteListener,
													ConfirmListener,
													Observer{

	/**
	 * Its districtList may be null, so every refresh except the one in onJoinRequestResult checks
	 * it first.
	 */
	DistrictPagerAdapter pagerAdapter;
	ViewPager pager;
	/**
	 * Set when a subscribe or unsubscribe task starts and cleared in the finally block of
	 * onMembershipUpdated, so further requests are ignored until a result arrives.
	 */
	private boolean busy = false;
	private SubscribeDistrictTask membershipTask = null;
	private UnsubscribeDistrictTask deleteTask = null;
	
	private DistrictMemberJoinNotificationTask subscribeTask = null;
	private DistrictJoinNotifyMembersTask districtTask = null;
	private DistrictJoinRequestNotificationTask joinRequestTask = null;
	private DialogPresenter confirmDialog = null;	
	/**
	 * The district chosen in confirmDelete, kept so update can read its key once the dialog
	 * confirms.
	 */
	private Group selectedRequest = null;
	/**
	 * True from the start of a delete task until onDistrictDeleted, which blocks a second delete.
	 */
	private Boolean deleting = false;
	private DistrictBooleanTask removeTask = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_districts);

		final ActionBar ab = getActionBar();

		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		pagerAdapter = new DistrictPagerAdapter(this, getFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// The listener gets the action bar so swiping pages can move the selected tab, while
		// onTabSelected covers the other direction.
		pager.setOnPageChangeListener(new DistrictPageChangeListener2(this, ab));
		
		// One tab is added per adapter page, titled by the adapter, so tab position and page index
		// match.
		for(int i=0; i < pagerAdapter.getCount(); i++){
			ab.addTab(ab.newTab().setText(pagerAdapter.getPageTitle(i))
								 .setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.districts, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		if(id == R.id.action_invite){
			startActivity(new Intent(this, AddContactsActivity.class));
		}
		// go to settings page
		if(id == R.id.action_settings){
			Intent i = new Intent(this, CombinedSettingsActivity.class);
			startActivity(i);
			// Finishing removes this activity from the back stack, so back does not return here.
			finish();
		}
		// go to feedback page
		if(id == R.id.action_feedback){
			Log.d(DistrictsActivity.class.getSimpleName(), 
					"Feedback Form will launch here");
			Intent i = new Intent(this, FeedbackActivity.class);
			startActivity(i);
			finish();
		}
		
		// sign out of app
		if(id == R.id.action_signout){
			// Sign out and clear credentials
			if(MainActivity.googleApiClient.isConnected()){
				com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
				MainActivity.googleApiClient.disconnect();
				MainActivity.googleApiClient.connect();
				
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
			}
			// account type 222: reset the signed in token
			else if(222 == CurrentUser.getInstance().getAccountType()){
				CurrentUser.getInstance().setSignedInToken(-1L);
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
			}
		}
		// Every item also goes to the superclass, whose result is returned even when an item was
		// handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {} 

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {}

	/**
	 * Handles the result of a subscribe or unsubscribe request and
	 * updates the stored memberships.
	 */
	@Override
	public void onMembershipUpdated(ObjectListResponse response) {
		// Any exception is reported to Crashlytics, and the finally block clears busy even after a
		// failure so later requests are not blocked.
		try{
			if(response == null){
				Toast.makeText(this, 
						this.getString(R.string.error_could_not_subscribe_to_district),
						Toast.LENGTH_SHORT).show();
			}
			else{
				
				// get membership details
				@SuppressWarnings("unchecked")
				com.google.api.client.util.ArrayMap mResult 		= (com.google.api.client.util.ArrayMap) response.getItems().get(0);
				@SuppressWarnings("unchecked")
				com.google.api.client.util.ArrayMap gResult 		= (com.google.api.client.util.ArrayMap) response.getItems().get(1);
				
				Long key 				= null;
				Long districtKey		= null;
				Long joinedTimestamp	= null;
				Integer status 			= null;
				Boolean subscribe		= false;
				Integer memberCount 	= 0;
				String districtName		= null;
				
				if(mResult != null && gResult != null){
					// Keys arrive as strings and are parsed with Long.valueOf, while status and
					// memberCount arrive as BigDecimal and are cut to int, e.g. BigDecimal 3
					// becomes 3.
					key 				= Long.valueOf((String)mResult.get("key"));
					districtKey 		= Long.valueOf((String)mResult.get("districtKey"));
					joinedTimestamp 	= Long.valueOf((String)mResult.get("joinedTimestamp"));
					status 				= ((BigDecimal)mResult.get("status")).intValue();
					// The "active" flag picks the subscribe or unsubscribe branch; a missing value
					// fails when unboxed in the if and is caught below.
					subscribe			= (Boolean)mResult.get("active");
					memberCount 		= ((BigDecimal)gResult.get("memberCount")).intValue();
					districtName		= (String)gResult.get("name");
				
					Membership membership = new Membership();
					
					membership.setId(key);
					membership.setDistrictKey(districtKey);
					membership.setJoinedTimestamp(joinedTimestamp);
					membership.setStatus(status);
					Log.d(DistrictsActivity.class.getSimpleName(), 
							"memberCount = " + memberCount.toString());
				
					if(subscribe){
						// The list is refreshed only when CurrentUser reports that the membership
						// was added and the list fragment exists.
						if(CurrentUser.getInstance().addMembership(this, membership)
						   && pagerAdapter.districtList != null){
							Log.d(DistrictsActivity.class.getSimpleName(), "Refreshing list...");
							pagerAdapter.districtList.refreshAdapter();
						}
						// yay success
						Toast.makeText(this, 
								this.getString(R.string.subscribed_to_district),
								Toast.LENGTH_SHORT).show();
						
						// send joined district notification to members
						subscribeToDistrict(districtKey,districtName);
					}
					else{		
						// The same rule applies to removal: no refresh unless removeMembership
						// returns true.
						if(CurrentUser.getInstance().removeMembership(this, membership)
								&& pagerAdapter.districtList != null){
							Log.d(DistrictsActivity.class.getSimpleName(), "Refreshing list...");
							pagerAdapter.districtList.refreshAdapter();
						}
						Toast.makeText(this,
								this.getString(R.string.unsubscribed_from_district),
								Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(this, 
							this.getString(R.string.error_could_not_subscribe_to_district),
							Toast.LENGTH_SHORT).show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", 
					DistrictsActivity.class.getSimpleName() +
					"::onMembershipUpdated");
		}finally{
			busy = false;
		}
	}
	
	// start the member join notification task for the district
	private void subscribeToDistrict(Long districtKey, String name){
		try{
			// Nothing is sent without a key and a non-empty name, e.g. a name of "" skips the
			// task.
			if(districtKey != null
			   && name != null
			   && !"".equals(name)){
				subscribeTask = new DistrictMemberJoinNotificationTask(this);
				// The task receives the key first and the name second.
				Object[] params = new Object[2];
				params[0] 		= districtKey;
				params[1]		= name;
				subscribeTask.execute(params);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a join request for the given district.
	 * @param district the district to join
	 */
	public void sendJoinRequest(Group district){
		if(district == null){
			Toast.makeText(this, 
					this.getString(R.string.error_could_not_send_join_request),
					Toast.LENGTH_SHORT).show();
		}else{
			try{
				joinRequestTask = new DistrictJoinRequestNotificationTask(this);
				Group[] request = {district};
				// Setting the listener routes the outcome to onJoinRequestResult.
				joinRequestTask.listener = DistrictsActivity.this;
				joinRequestTask.execute(request);
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, 
						this.getString(R.string.error_could_not_send_join_request),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDistrictDeleted(Boolean deleted) {
		// Cleared first, so a new delete can start even if the handling below throws.
		deleting = false;
		try {
			if(deleted){
				if(pagerAdapter.districtList != null){
					Log.d(DistrictsActivity.class.getSimpleName(), "Refreshing list...");
					// After a delete the list is reloaded, not just refreshed as after membership
					// changes.
					pagerAdapter.districtList.reloadDistricts(true);
				}
			}else {
				// show could not delete message
				Toast.makeText(this, 
						this.getString(R.string.error_could_not_delete_district),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onJoinRequestResult(boolean success) {
		try{
			// give the user some feedback
			if(success){
				Toast.makeText(this, 
						this.getString(R.string.success_join_request_sent),
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, 
						this.getString(R.string.error_join_request_not_sent),
						Toast.LENGTH_SHORT).show();
			}
			// The list is refreshed after both success and failure.
			pagerAdapter.districtList.refreshAdapter();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void fetchDistrictDetails(Group d){
		try{
			// This checks busy and sets it once the task starts. Results come back through the
			// listener set below.
			if(d != null && !busy){
				membershipTask 		= new SubscribeDistrictTask();
				membershipTask.listener = DistrictsActivity.this;
			
				// key, name and creator email of the district
				Object params[] = {d.getKey(), d.getName(), d.getCreatorEmail()};
				membershipTask.execute(params);
				// Set only after execute returns, so if execute throws busy stays false.
				busy = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void leaveDistrict(Group d){
		if(!busy){
			// Unlike fetchDistrictDetails, busy is set before the task is created.
			busy 		= true;
			deleteTask 	= new UnsubscribeDistrictTask();
			deleteTask.listener = DistrictsActivity.this;
			Long[] params = {d.getKey()};
			deleteTask.execute(params);
		}
	}
	
	/**
	 * When the user requests a district to be removed
	 */
	public void confirmDelete(Group requestedDistrict) {
		if(requestedDistrict != null){
			try {
				// Stored before the dialog opens because update reads it when the user confirms.
				selectedRequest = requestedDistrict;
				
				// The dialog is created once and this activity is registered as its observer once,
				// so repeated deletes reuse it without adding duplicate observers.
				if(confirmDialog == null){
					confirmDialog 		= new DialogPresenter(DistrictsActivity.this);
					confirmDialog.addObserver(DistrictsActivity.this);
				}
				
				confirmDialog.showDeleteDistrict();
				
			} catch (Exception e) {
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", 
						DistrictsActivity.class.getSimpleName() + 
						"::onClick: delete profile");
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		try{
			if(observable instanceof DialogPresenter){
				// The data must be an Integer, since any other type throws ClassCastException into
				// the catch; codes other than 9 and 10 do nothing.
				switch((Integer)data){
				// confirm district delete
					case 9:
						Log.d(DistrictsActivity.class.getSimpleName(), "District delete requested.");
						// While a delete is pending, further confirmations are ignored.
						if(!deleting){
							removeTask = new DistrictBooleanTask();
							
							Long[] p = {selectedRequest.getKey()};
							
							removeTask.listener = DistrictsActivity.this;
							removeTask.execute(p);
							deleting = true;
						}
						break;
					// confirm unsubscribe from district
					case 10:
						Log.d(DistrictsActivity.class.getSimpleName(), "Confirm unsubscribe ");
						// Unsubscribe confirmation only logs; leaving a district goes through
						// leaveDistrict instead.
						break;
				}
			}
		}catch(Exception e){
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", DistrictsActivity.class.getSimpleName()
												+ "::update");
		}
	}
}
