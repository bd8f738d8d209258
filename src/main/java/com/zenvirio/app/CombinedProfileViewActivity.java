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
 * Tabbed profile screen that also runs the district subscribe, leave, join-request and delete
 * flows. It observes the delete dialog to learn the user's choice.
 */
public class CombinedProfileViewActivity extends Activity implements
		ActionBar.TabListener,
		DistrictListener,
		DistrictDeleteListener,
		ConfirmListener,
		Observer {

	/**
	 * While true, subscribeToDistrict and leaveDistrict start no task.
	 */
	private boolean loading = false;

	/**
	 * The adapter that will provide fragments for each of the sections.
	 */
	CombinedProfilePagerAdapter pagerAdapter;

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the
	 * object collection.
	 */
	ViewPager pager;

	/**
	 * Subscription Task Instance
	 */
	private SubscribeDistrictTask subscribeTask = null;

	/**
	 * Leave District Task Instance
	 */
	private UnsubscribeDistrictTask leaveDistrictTask = null;

	/**
	 * Will carry the instance of the
	 * task that fetches a district
	 * to notify its members.
	 */
	private DistrictMemberJoinNotificationTask districtFetchTask = null;

	/**
	 * District join notification task instance
	 */
	private DistrictJoinNotifyMembersTask districtTask = null;

	/**
	 * Will carry the instance of the
	 * task that will deliver join
	 * requests to the app server.
	 */
	private DistrictJoinRequestNotificationTask joinRequestTask = null;

	/**
	 * Dialog presenter for this activity.
	 */
	private DialogPresenter deleteDialog = null;

	/**
	 * The district that the user has
	 * selected to delete.
	 */
	private com.zenvirio.j.model.Group selectedDistrict = null;

	/**
	 * While set, further requests to
	 * delete the district are denied.
	 */
	private Boolean deleteInProgress = false;

	/**
	 * Task to delete district
	 */
	private com.zenvirio.task.DistrictBooleanTask deleteTask = null;

	/**
	 * A method that will launch the district fetch task
	 * using the passed district key and name.
	 * 
	 * @param key of the district to be fetched from the app server.
	 * @param name of the district to be fetched from the app server.
	 */
	private void fetchDistrict(final Long key, final String name) {

		try {
			// Nothing is fetched when the key is null or the name is null or empty.
			if (key != null && name != null && !"".equals(name)) {

				// Start the task
				this.districtFetchTask = new DistrictMemberJoinNotificationTask(
						this);

				// Package the params for the task manager
				Object[] params = new Object[2];
				// The task receives the key first and the name second.
				params[0] = key;
				params[1] = name;

				this.districtFetchTask.execute(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMembershipUpdated(
			com.zenvirio.data.membership.ObjectListResponse result) {
		// The response must hold at least two items: index 0 is the membership and index 1 is the
		// district. Fewer items throw and are handled by the catch below.
		try {

			if (result == null) {
				Toast.makeText(this,
						getString(R.string.error_could_not_subscribe_to_district),
						Toast.LENGTH_SHORT).show();
			} else {
				// The first result is the membership.
				// The second result is the district.
				com.google.api.client.util.ArrayMap membershipResult = (com.google.api.client.util.ArrayMap) result
						.getItems().get(0);
				com.google.api.client.util.ArrayMap districtResult = (com.google.api.client.util.ArrayMap) result
						.getItems().get(1);

				if (membershipResult == null || districtResult == null) {
					Toast.makeText(this,
							getString(R.string.error_could_not_subscribe_to_district),
							Toast.LENGTH_SHORT).show();
				} else {
					// Retrieve the membership instance
					Long membershipId = Long
							.valueOf((String) membershipResult.get("key"));
					// Keys and timestamps arrive as strings and are parsed with Long.valueOf, so
					// "1234" gives 1234L. A non-numeric value throws NumberFormatException.
					Long districtKey = Long
							.valueOf((String) membershipResult
									.get("districtKey"));
					Long joinedTimestamp = Long
							.valueOf((String) membershipResult
									.get("joinedTimestamp"));
					// Numbers arrive as BigDecimal. intValue drops any fraction, so 2.7 gives 2.
					Integer status = (((BigDecimal) membershipResult
							.get("status")).intValue());
					Boolean active = (Boolean) membershipResult.get("active");
					// Create membership instance
					Membership membership = new Membership();
					membership.setId(membershipId);
					membership.setDistrictKey(districtKey);
					membership.setJoinedTimestamp(joinedTimestamp);
					membership.setStatus(status);
					// Get the district properties for the notification
					Integer memberCount = (((BigDecimal) districtResult
							.get("memberCount")).intValue());
					String districtName = (String) districtResult.get("name");

					Log.d("CombinedProfileViewActivity", "memberCount = "
							+ memberCount.toString());

					boolean success = false;

					// Unboxing a null active flag throws. True adds the membership and fetches the
					// district to notify its members; false removes the membership.
					if (active) {
						// Add this district membership to the
						// list of user's subscriptions.
						success = CurrentUser.getInstance().addMembership(this,
								membership);
						if (success) {
							if (this.pagerAdapter != null) {
								Log.d("CombinedProfileViewActivity",
										"Refreshing list...");
								this.pagerAdapter.districtsFragment.refreshDistricts();
							}
						}
						// Subscribed message
						Toast.makeText(this,
								getString(R.string.subscribed_to_district),
								Toast.LENGTH_SHORT).show();
						// Fetch the district to notify members.
						this.fetchDistrict(districtKey, districtName);
					} else {
						// Remove this district membership from the
						// list of user's subscriptions.
						success = CurrentUser.getInstance()
								.removeMembership(this, membership);
						if (success) {
							if (this.pagerAdapter.districtsFragment != null) {
								Log.d("CombinedProfileViewActivity",
										"Refreshing list...");
								this.pagerAdapter.districtsFragment.refreshDistricts();
							}
						}
						// Unsubscribed message
						Toast.makeText(this,
								getString(R.string.unsubscribed_from_district),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action",
					"CombinedProfileViewActivity::onMembershipUpdated");
		} finally {
			// Cleared on every path, including parse failures, so subscribeToDistrict and
			// leaveDistrict can start a task again.
			this.loading = false;
		}
	}

	/**
	 * A method that will send a request to join
	 * certain district if the user selected
	 * so in the list.
	 * @param d
	 */
	public void requestJoin(com.zenvirio.j.model.Group d) {

		// A null district shows the error message without starting the task.
		if (d == null) {
			Toast.makeText(this,
					this.getString(R.string.error_could_not_send_join_request),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Fire up the join request task
				this.joinRequestTask = new DistrictJoinRequestNotificationTask(
						this);
				// Pack the arguments
				com.zenvirio.j.model.Group[] args = new com.zenvirio.j.model.Group[1];
				args[0] = d;
				joinRequestTask.listener = this;
				joinRequestTask.execute(args);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this,
						this.getString(R.string.error_could_not_send_join_request),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onDistrictDeleted(Boolean success) {
		this.deleteInProgress = false;
		try {
			// Unboxing a null success value throws, and the catch below absorbs it.
			if (success) {
				if (this.pagerAdapter.districtsFragment != null) {
					Log.d("CombinedProfileViewActivity",
							"Refreshing list...");
					this.pagerAdapter.districtsFragment.reloadIfNeeded(true);
				}
			} else {
				Toast.makeText(
						this,
						getString(R.string.error_could_not_delete_district),
						Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the profile of the given user
	 * in a new profile view activity.
	 * @param email - the profile email to be opened in the activity.
	 */
	public void openProfile(String email) {
		// Opens another instance of this activity with request code 1008. A null email is ignored.
		if (email != null) {
			try {
				Intent intent = new Intent(
						CombinedProfileViewActivity.this, CombinedProfileViewActivity.class);
				intent.putExtra("UserEmail", email);
				this.startActivityForResult(intent, 1008);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onJoinRequestResult(final boolean success) {
		try {
			if (success) {
				Toast.makeText(this, this.getString(R.string.success_join_request_sent), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, this.getString(R.string.error_join_request_not_sent), Toast.LENGTH_SHORT).show();
			}
			
			// The list is refreshed after both a sent and a failed request.
			this.pagerAdapter.districtsFragment.refreshDistricts();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void subscribeToDistrict(com.zenvirio.j.model.Group d) {
		try {
			if (d != null && !this.loading) {
				// Fire up the subscription task
				this.subscribeTask = new SubscribeDistrictTask();
				this.subscribeTask.listener = this;
				// Pack the arguments
				Object[] args = new Object[3];
				args[0] = d.getKey();
				args[1] = d.getName();
				args[2] = d.getCreatorEmail();
				this.subscribeTask.execute(args);
				this.loading = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void leaveDistrict(com.zenvirio.j.model.Group d) {
		if (!loading) {
			// Fire up the unsubscribe task
			leaveDistrictTask = new UnsubscribeDistrictTask();
			leaveDistrictTask.listener = this;
			// Pack the arguments
			Long[] args = new Long[1];
			// Only the district key is sent to the unsubscribe task.
			args[0] = d.getKey();
			leaveDistrictTask.execute(args);
			loading = true;
		}
	}
	
	/**
	 * The dialog is created and observed only once and then reused, so each choice reaches update
	 * a single time.
	 */
	public void confirmDeleteDistrict(com.zenvirio.j.model.Group group) {

		if (group != null) {
			try {

				// Get the district
				selectedDistrict = group;

				// Start delete process
				if (this.deleteDialog == null) {
					this.deleteDialog = new DialogPresenter(this);
					this.deleteDialog.addObserver(this);
				}

				this.deleteDialog.showDeleteDistrict();

			} catch (Exception e) {
				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action",
						"CombinedProfileViewActivity::onClick: delete profile");
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setIcon(com.zenvirio.R.color.transparent);
		setContentView(R.layout.activity_combined_profile_view);

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each of the
		// sections.
		pagerAdapter = new CombinedProfilePagerAdapter(this, this
				.getFragmentManager());

		// Set up the ViewPager with the sections adapter.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new CombinedProfilePageChangeListener(
				this, actionBar));

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the TabListener interface, as the callback (listener) for when
			// this tab is selected.
			actionBar.addTab(actionBar.newTab().setText(
					pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.combined_profile_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_invite) {
			this.startActivity(new Intent(this, AddContactsActivity.class));
		}
		// Each of these menu actions sets RESULT_CANCELED before closing, so the caller gets no
		// profile result.
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, CombinedSettingsActivity.class);
			this.startActivity(intent);
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		}
		if (id == com.zenvirio.R.id.action_feedback) {
			Log.d("CombinedProfileViewActivity", "Feedback Form will launch here");
			Intent intent = new Intent(this, FeedbackActivity.class);
			this.startActivity(intent);
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		}
		if (id == com.zenvirio.R.id.action_signout) {
			// Signed in through the Google API client
			if (MainActivity.googleApiClient.isConnected()) {
				com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
				
				MainActivity.googleApiClient.disconnect();
				MainActivity.googleApiClient.connect();
				
				// Start the login screen and finish current activity.
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
				this.setResult(Activity.RESULT_CANCELED);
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

	/**
	 * Only action 9 from the dialog is handled. A non-Integer action throws ClassCastException,
	 * which is reported by the catch.
	 */
	@Override
	public void update(Observable actor, Object action) {

		try {

			if (actor instanceof DialogPresenter) {

				switch ((Integer) action) {
				case 9:
					// Task delete the group
					Log.d("CombinedProfileViewActivity",
							"District delete requested.");
					// A delete task is started only while deleteInProgress is false.
					if (!this.deleteInProgress) {
						this.deleteTask = new DistrictBooleanTask();
						Long[] args = new Long[1];
						args[0] = selectedDistrict.getKey();
						deleteTask.listener = this;
						deleteTask.execute(args);
						this.deleteInProgress = true;
					}
					break;
				}
			}

		} catch (Exception e) {
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action",
					"CombinedProfileViewActivity::update");
		}
	}
}
