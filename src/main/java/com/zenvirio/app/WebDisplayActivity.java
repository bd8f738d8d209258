/*
 * Activity that hosts a WebDisplayFragment in its container and supplies the web_display options
 * menu; menu clicks go straight to the default handling.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.WebDisplayFragment;

public class WebDisplayActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_web_display);

		// The fragment is added only on a fresh start. After a recreation the framework restores
		// the existing one, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			this.getFragmentManager().beginTransaction()
				.add(R.id.container, new WebDisplayFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_display, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
