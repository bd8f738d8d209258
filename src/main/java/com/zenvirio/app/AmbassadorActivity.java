/*
 * Shows AmbassadorFragment inside the container, with a blank action bar icon and the ambassador
 * menu.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.AmbassadorFragment;

public class AmbassadorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getActionBar().setIcon(R.color.transparent);
		
		setContentView(R.layout.activity_ambassador);

		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			
			getFragmentManager().beginTransaction().add(R.id.container, 
					new AmbassadorFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.ambassador, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// No item has its own handling; every selection goes to the superclass.
		item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}
}
