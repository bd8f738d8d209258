package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.DistrictMembersFragment;

public class DistrictMembersActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_district_members);
		// The fragment is added only on a fresh start. The tag lets it be found again after
		// recreation.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new DistrictMembersFragment(), "DistrictMembersFragment")
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.district_members, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// Opens up the member profile
	public void openMemberProfile(String email)
	{
		// A null email is ignored. Otherwise the email goes in the "UserEmail" extra, with request
		// code 1008.
		if (email != null)
		{
			try
			{
				Intent intent = new Intent(this, CombinedProfileViewActivity.class);
				intent.putExtra("UserEmail", email);
				startActivityForResult(intent, 1008);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
