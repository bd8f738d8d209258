/*
 * Shows a group's polls in DistrictPollsFragment. When opened from a notification, it first loads
 * the district named by the messageLoad extra through GetDistrictTask while a progress bar shows.
 * onDistrictLoaded then stores the result in the fragment's static currentDistrict and adds the
 * fragment. With no extras, it adds the fragment at once.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.app.fragments.DistrictPollsFragment;
import com.zenvirio.j.model.Group;
import com.zenvirio.listeners.DistrictListener2;
import com.zenvirio.task.GetDistrictTask;

public class DistrictPollsActivity extends Activity implements DistrictListener2{

	private ProgressBar progressBar = null;
	private boolean isLoading = false;
	private GetDistrictTask districtLoadTask = null;
	
	@Override
	public void onDistrictLoaded(Group district)
	{
		try
		{
			// A null district is treated as a load failure: the caller gets RESULT_CANCELED and
			// the screen closes.
			if (null == district)
			{
				Toast.makeText(this, this.getString(R.string.error_could_not_get_district), Toast.LENGTH_SHORT).show();
				this.setResult(RESULT_CANCELED);
				this.finish();
			}
			else 
			{
				DistrictPollsFragment.currentDistrict = district;
				// commitAllowingStateLoss lets the commit go through if the task finishes after
				// the activity has saved its state, where a plain commit would throw.
				getFragmentManager().beginTransaction().add(R.id.container, new DistrictPollsFragment(), "DistrictPollsFragment").commitAllowingStateLoss();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			isLoading = false;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_district_polls);
		
		if (savedInstanceState == null) 
		{
			progressBar = (ProgressBar)this.findViewById(R.id.district_progress);
			progressBar.setVisibility(View.INVISIBLE);
			
			Bundle bundle = getIntent().getExtras();
			if (bundle != null)
			{
				// getBoolean returns false when the key is missing.
				Boolean shouldChange = (Boolean)bundle.getBoolean("notificationIsSource");
				if (shouldChange)
				{
					try
					{
						String districtId = bundle.getString("messageLoad");
						// isLoading prevents a second load from starting while one is running.
						if (null != districtId && !isLoading)
						{
							isLoading = true;

							// The ID arrives as a string. A non-numeric value such as "abc" makes
							// Long.valueOf throw, and the catch turns that into an error toast and
							// closes the screen.
							Long district = Long.valueOf(districtId);
							districtLoadTask = new GetDistrictTask();
							Long[] params = new Long[1];
							params[0] = district;
							districtLoadTask.listener = this;
							districtLoadTask.execute(params);
						
							progressBar.setVisibility(View.VISIBLE);
						}
					}
					catch(Exception e)
					{
						Toast.makeText(this, this.getString(R.string.error_could_not_get_district), Toast.LENGTH_SHORT).show();
						this.finish();
					}
				}
			}
			else getFragmentManager().beginTransaction().add(R.id.container, new DistrictPollsFragment(), "DistrictPollsFragment").commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.featured_polls, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}	
}
