/*
 * Lets the user stage people to follow and unfollow across tabbed pages, then saves both batches
 * at once. The menu action either asks DialogPresenter to confirm, with update starting the save
 * when it reports option 2, or calls createRelationships directly, which launches a follow task
 * and an unfollow task, each guarded by a saving flag. Each completion callback updates
 * CurrentUser's followed emails and the follower totals through UserProfileManager, clears its
 * flag and calls finishIfDone, which closes the screen with RESULT_OK once neither flag is set.
 * onResume reloads the current relationships and followed emails.
 */
package com.zenvirio.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.relationship.model.RelationshipCollection;
import com.zenvirio.listeners.FollowIdsListener;
import com.zenvirio.listeners.FollowResultListener;
import com.zenvirio.listeners.OnFollowingRetrievedListener;
import com.zenvirio.listeners.RelationsUnsetListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.tasks.FollowListTask;
import com.zenvirio.tasks.FollowMultipleTask;
import com.zenvirio.tasks.MyFollowsTask;
import com.zenvirio.tasks.UnfollowMultipleTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AddFollowersActivity extends Activity
							      implements ActionBar.TabListener,
											 OnFollowingRetrievedListener,
							 				 RelationsUnsetListener,
							 				 FollowResultListener,
							 				 FollowIdsListener,
							 				 Observer {

	AddFollowersPagerAdapter pagerAdapter;
	ViewPager pager;

	/**
	 * Shared by the resume instructions and the save confirmation; created lazily by whichever
	 * runs first.
	 */
	private DialogPresenter followPrompt;

	/**
	 * Users staged to follow; null until the first add, and users already present by equals are
	 * skipped.
	 */
	private List<UserProfile> followList = null;

	private List<UserProfile> unfollowList = null;

	/**
	 * Each flag is true from the moment its batch task executes until its completion callback
	 * runs; finishIfDone waits for both to be false.
	 */
	private boolean followsSaving = false;

	private boolean unfollowsSaving = false;

	private FollowMultipleTask setRelationsTask = null;

	private UnfollowMultipleTask unsetRelationsTask = null;

	/**
	 * Set in onResume before the reload tasks start so a second resume does not start another
	 * pair.
	 */
	private boolean whoIFollowLoading = false;

	private VotrCacheHelper followStore = null;

	private FollowListTask whoIFollowTask = null;

	private ProgressDialog progressDialog = null;

	/**
	 * Starts whichever batches have staged users, then shows a blocking progress dialog only if at
	 * least one task actually launched.
	 */
	private void createRelationships() {

		try {

			int setCount = 0;
			int unsetCount = 0;

			if ((followList != null) && (followList.size() > 0)) {

				setCount = followList.size();

				setFollowRelationships();
			}

			if ((unfollowList != null) && (unfollowList.size() > 0)) {

				unsetCount = unfollowList.size();

				unsetFollowRelationships();
			}

			// Neither task started, for example both lists empty or a follow failing validation,
			// so no dialog is shown.
			if (!followsSaving && !unfollowsSaving)
				return;

			if (progressDialog == null)
				progressDialog = new ProgressDialog(AddFollowersActivity.this);

			progressDialog.setIcon(R.drawable.votr_checkmark_small);

			// The total picks the message: 6 follows and 3 unfollows give 9 and the normal text,
			// while 6 and 4 give 10 and the many-relationships text.
			if ((setCount + unsetCount) < 10)
				progressDialog.setMessage(getString(R.string.setting_relationships));

			else
				progressDialog.setMessage(getString(R.string.setting_many_relationships));

			progressDialog.setIndeterminate(true);

			// Not cancelable, so the dialog stays until finishIfDone dismisses it.
			progressDialog.setCancelable(false);

			progressDialog.show();

		} catch (Exception e) {

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::createRelationships");
		}
	}

	/**
	 * Builds one Relationship per staged user with the current user as follower and sends them all
	 * in one task; a single invalid relationship shows a toast and returns before execute, so none
	 * are sent and followsSaving stays false.
	 */
	private void setFollowRelationships() {
		
		setRelationsTask = new FollowMultipleTask(this);

		setRelationsTask.callback = this;

		Relationship[] relationsToSet = new Relationship[followList.size()];
		
		try {

			for (int i = 0; i < followList.size(); i++) {

				Relationship curRelationship = new Relationship();

				curRelationship.setFollowerEmail(CurrentUser.getInstance().getEmail());

				curRelationship.setFollowerName(CurrentUser.getInstance().getDisplayName());

				curRelationship.setFollowedEmail(followList.get(i).getEmail());

				curRelationship.setFollowedName(followList.get(i).getUserName());

				curRelationship.setTimestamp(System.currentTimeMillis());

				try {

					if (CommonUtils.isRelationshipValid(curRelationship)) {

						relationsToSet[i] = curRelationship;
						
					} else {
						
						Toast.makeText(AddFollowersActivity.this, 
								   getString(R.string.error_could_not_set_relationships),
								   Toast.LENGTH_SHORT).show();

						return;
					}
				
				} catch (Exception ex) {

					Crashlytics.logException(ex);
					Crashlytics.setString("current_action", "AddFollowersActivity::building relationships for multi-set");
				}
			}

			if (relationsToSet.length > 0) {

				// followsSaving is set only after execute returns, and cleared in the catch if
				// building or launching throws.
				setRelationsTask.execute(relationsToSet);

				followsSaving = true;
			}
			
		} catch (Exception e) {

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::setFollowRelationships");

			followsSaving = false;
		}
	}

	/**
	 * Looks up each staged user's relationship key on CurrentUser and sends the keys in one task;
	 * a user whose lookup returns -1 leaves a null slot in the array at that index.
	 */
	private void unsetFollowRelationships() {

		try {

			unsetRelationsTask = new UnfollowMultipleTask();

			unsetRelationsTask.listener = this;

			Long[] relationKeys = new Long[unfollowList.size()];

			Long curKey = -1L;

			for (int i = 0; i < unfollowList.size(); i++) {

				curKey = CurrentUser.getInstance().getRelationshipKey(unfollowList.get(i).getEmail());

				// equals compares the Long value, so a returned -1 is recognised regardless of
				// boxing.
				if (!curKey.equals(-1L))
					relationKeys[i] = curKey;
			}

			unsetRelationsTask.execute(relationKeys);

			unfollowsSaving = true;

		} catch (Exception e) {

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::unsetFollowRelationships");

			followsSaving = false;
			unfollowsSaving = false;
		}
	}

	/**
	 * Synchronized on the activity, the same monitor the list methods use. Both completion
	 * callbacks call it; the first to finish returns early while the other flag is still set, for
	 * example follows done while unfollows are pending, and the second dismisses the dialog and
	 * finishes.
	 */
	private synchronized void finishIfDone() {

		try {

			if (followsSaving || unfollowsSaving)
				return;

			else {

				if (progressDialog != null)
					progressDialog.dismiss();

				// RESULT_OK is set even when a batch reported a null result, since both callbacks
				// clear their flag in finally.
				setResult(RESULT_OK);
				finish();
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::onMultiFollowRelationshipsSet");
		}
	}

	// region Follow Who I Follow
	
	@Override
	public void onFollowingRetrieved(RelationshipCollection relations) {
		
		try {
			
			// Null relations or items leave the cache and CurrentUser unchanged, but the finally
			// block still clears the loading flag.
			if ((relations != null) && (relations.getItems() != null)) {
				
				if (followStore == null)
					followStore = new VotrCacheHelper(AddFollowersActivity.this);

				// Writes the local cache and then CurrentUser with the same items.
				followStore.replaceCachedWhoIFollow(relations.getItems());

				CurrentUser.getInstance().setRelationships(relations.getItems());
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::onWhoIFollowRetrieved");

		} finally {

			// Either this callback or onFollowIdsLoaded clears the flag, so onResume may start a
			// new pair as soon as one of the two tasks returns.
			whoIFollowLoading = false;
		}
	}
	
	// endregion

	//region Follow List Methods
	
	public void addToFollowList(UserProfile user) {
		
		try {
			
			if (followList == null)
				followList = new ArrayList<UserProfile>();

			// Checking and adding under the activity lock keeps them together against the removal
			// methods, which lock the same monitor.
			synchronized (AddFollowersActivity.this) {

				if (!followList.contains(user)) {

					followList.add(user);

					Log.d("AddFollowersActivity", "Adding: " + user.getEmail());
					
				} else {
					
					Log.d("AddFollowersActivity", "Dupe found, skipping...");
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::addToFollowList");
		}
	}

	/**
	 * Removes the first staged user with a matching email. Returns true when the list has entries
	 * even if no email matches, and false only for a null or empty list or an exception, such as a
	 * staged user with a null email.
	 */
	public boolean removeFromFollowsList(String targetEmail) {
		
		try {
			
			if ((followList == null) || (followList.size() == 0))
				return false;

			synchronized (AddFollowersActivity.this) {
				
				int index = -1;
				
				for (int i = 0; i < followList.size(); i++) {
					
					if (followList.get(i).getEmail().equals(targetEmail)) {
						
						index = i;
						
						break;
					}
				}

				if (index != -1) {

					followList.remove(index);

					Log.d("AddFollowersActivity", "Removed: " + targetEmail);
				}

				return true;
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::removeFromFollowsList");

			return false;
		}
	}

	@Override
	public void onFollowsSaved(List<Relationship> savedRelations) {

		try {

			// Each saved relationship adds its followed email to CurrentUser and raises that
			// user's follower total; the current user's following total is then set to the
			// followed-email count after all additions.
			if (savedRelations != null) {

				for (Relationship curRelationship : savedRelations) {

					CurrentUser.getInstance().getFollowedEmails().add(curRelationship.getFollowedEmail());

					UserProfileManager manager = new UserProfileManager(curRelationship.getFollowedEmail());

					manager.updateOtherUserTotalFollowers(true);
				}

				UserProfileManager manager = new UserProfileManager(CurrentUser.getInstance().getEmail());

				manager.updateTotalFollowing(CurrentUser.getInstance().getFollowedEmails().size());

			} else {

				Toast.makeText(AddFollowersActivity.this, 
							   getString(R.string.error_could_not_set_relationships),
							   Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::onMultiFollowRelationshipsSet");

		} finally {

			// Cleared in finally so success, a null result and an exception all let finishIfDone
			// proceed.
			followsSaving = false;

			finishIfDone();
		}
	}
	
	// endregion

	// region Unfollow Methods

	@Override
	public void onUnfollowsSaved(List<Long> unsetKeys) {

		try {

			// Only null is checked on the returned keys; which users count as unfollowed comes
			// from unfollowList matched against the followed emails.
			if (unsetKeys != null) {

				List<String> removedEmails = new ArrayList<String>();

				List<String> removedFollows = new ArrayList<String>();

				// Example: staged A and B, following A and C; A is collected, the followed emails
				// become C alone, the own following total becomes 1, and A's follower total is
				// lowered once.
				for (UserProfile user : unfollowList) {

					// Checked per user since the followed emails may be missing or empty; either
					// case collects nothing.
					if (CurrentUser.getInstance().getFollowedEmails() == null)
						continue;

					if (CurrentUser.getInstance().getFollowedEmails().size() == 0)
						continue;

					for (String curEmail : CurrentUser.getInstance().getFollowedEmails()) {

						if (curEmail.equals(user.getEmail())) {

							removedEmails.add(curEmail);

							removedFollows.add(curEmail);

							break;
						}
					}
				}

				if (removedFollows.size() > 0) {

					// Removal happens after the loop so the collection being iterated is not
					// changed during iteration, which would throw ConcurrentModificationException.
					CurrentUser.getInstance().getFollowedEmails().removeAll(removedFollows);

					UserProfileManager manager = new UserProfileManager(CurrentUser.getInstance().getEmail());

					manager.updateTotalFollowing(CurrentUser.getInstance().getFollowedEmails().size());
				}

				if (removedEmails.size() > 0) {

					for (String curEmail : removedEmails) {

						UserProfileManager manager = new UserProfileManager(curEmail);

						manager.updateOtherUserTotalFollowers(false);
					}
				}

			} else {

				Toast.makeText(AddFollowersActivity.this, 
							   getString(R.string.error_could_not_unset_relationships),
							   Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::onMultiFollowRelationshipsUnset");

		} finally {

			unfollowsSaving = false;

			finishIfDone();
		}
	}

	/**
	 * Mirrors addToFollowList for the unfollow batch, skipping a user already staged by equals.
	 */
	public void addToUnfollowList(UserProfile user) {
		
		try {
			
			if (unfollowList == null)
				unfollowList = new ArrayList<UserProfile>();

			synchronized (AddFollowersActivity.this) {

				if (!unfollowList.contains(user)) {

					unfollowList.add(user);

					Log.d("AddFollowersActivity", "Unfollow set for: " + user.getEmail());
					
				} else {
					
					Log.d("AddFollowersActivity", "Dupe found, skipped adding.");
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::addToUnfollowList");
		}
	}

	/**
	 * Same return rule as removeFromFollowsList: true whenever the list has entries, even if no
	 * email matched.
	 */
	public boolean removeFromUnfollowsList(String targetEmail) {
		
		try {
			
			if ((unfollowList == null) || (unfollowList.size() == 0))
				return false;

			synchronized (AddFollowersActivity.this) {
				
				int index = -1;
				
				for (int i = 0; i < unfollowList.size(); i++) {
					
					if (unfollowList.get(i).getEmail().equals(targetEmail)) {
						
						index = i;
						
						break;
					}
				}

				if (index != -1) {

					unfollowList.remove(index);

					Log.d("AddFollowersActivity", "Removed from unfollow list: " + targetEmail);
				}

				return true;
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::removeFromUnfollowsList");

			return false;
		}
	}
	
	// endregion

	public void viewUserProfile(String userEmail) {
		
		if (userEmail == null)
			return;
		
		try {
			
			Intent newIntent = new Intent(AddFollowersActivity.this, CombinedProfileViewActivity.class);
			
			newIntent.putExtra("UserEmail", userEmail);
			
			startActivityForResult(newIntent, 1008);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AddFollowersActivity::viewUserProfile");
		}
	}

	@Override
	public void onFollowIdsLoaded(List<String> ids) {

		// A null result only clears the loading flag and keeps the current followed emails.
		if (ids == null) {

			whoIFollowLoading = false;

		} else {

			try {

				// The list replaces CurrentUser's followed emails; an exception here is printed
				// but not reported to Crashlytics.
				CurrentUser.getInstance().setFollowedEmails(ids);

			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				whoIFollowLoading = false;
			}
		}
	}

	//region Activity Overrides

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A transparent colour resource as icon leaves the action bar icon area blank.
		getActionBar().setIcon(R.color.transparent);

		setContentView(R.layout.activity_add_followers);

		final ActionBar actionBar = getActionBar();

		// Next, specify that the action bar should display tabs:

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Next, create the adapter that will return a fragment for each
		// section:

		pagerAdapter = new AddFollowersPagerAdapter(this, getFragmentManager());

		// Then, set up the pager to handle swipe gestures:

		pager = (ViewPager)findViewById(R.id.pager);

		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(new AddFollowersTabListener(this, actionBar));

		// One tab per pager page, titled by the adapter; onTabSelected moves the pager to the
		// chosen tab.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {

			actionBar.addTab(
					actionBar.newTab().setText(pagerAdapter.getPageTitle(i))
							.setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_followers, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_add_selected) {

			if (((followList != null) && (followList.size() > 0)) ||
				((unfollowList != null) && (unfollowList.size() > 0)))
			{
				if (followPrompt == null)
					followPrompt = new DialogPresenter(AddFollowersActivity.this);

				// Observable.addObserver ignores an observer already registered, so repeated taps
				// do not make update run twice per choice.
				followPrompt.addObserver(AddFollowersActivity.this);

				int followCount = followList == null ? 0 : followList.size();

				int unfollowCount = unfollowList == null ? 0 : unfollowList.size();

				// The presenter's setting decides between a confirmation dialog with both counts
				// and saving at once.
				if (followPrompt.getShowFollowResults())
					followPrompt.showFollowResults(followCount, unfollowCount);

				else
					createRelationships();
			}
		}

		// Every item, handled or not, also goes to the superclass and returns its result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {

		super.onResume();

		if (followPrompt == null)
			followPrompt = new DialogPresenter(AddFollowersActivity.this);

		// Asks for the instructions on every resume, not only the first.
		followPrompt.showAddFollowsInstructions();

		// Makes sure the who you follow list is up-to-date:

		if (!whoIFollowLoading) {

			// Prevents a second list task from starting while one is pending. The flag is cleared
			// in onFollowingRetrieved or onFollowIdsLoaded.
			whoIFollowLoading = true;

			whoIFollowTask = new FollowListTask();

			whoIFollowTask.listener = this;

			// Only MyFollowsTask gets the email parameter; FollowListTask runs with none.
			String[] followParams = new String[1];

			followParams[0] = CurrentUser.getInstance().getEmail();

			whoIFollowTask.execute();

			// The relationships themselves, whose keys the unfollow batch needs, reach
			// onFollowingRetrieved.
			MyFollowsTask followsTask = new MyFollowsTask();

			followsTask.listener = this;

			followsTask.execute(followParams);
		}
	}

	//endregion

	//region TabListener Overrides

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.

		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

	//endregion

	//region Observer Overrides

	@Override
	public void update(Observable observable, Object data) {

		// Only DialogPresenter notifications count; data must be an Integer or the cast throws.
		// Option 2 starts the save, any other option does nothing.
		if (!(observable instanceof DialogPresenter))
			return;

		int optionId = (Integer)data;

		if (optionId == 2)	{
			
			createRelationships();
		}
	}

	//endregion
	
	
}
