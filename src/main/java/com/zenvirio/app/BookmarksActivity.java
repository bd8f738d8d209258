package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.BookmarksFragment;

public class BookmarksActivity extends Activity {

	/**
	 * Only request 1000 is handled. The result is passed to this activity's caller only when it is
	 * OK and carries both keys; otherwise this screen stays open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.getActionBar().setIcon(com.zenvirio.R.color.transparent);
		
		switch(requestCode) {
			case 1000:
				// Only a successful result carrying
				// the poll and submission keys
				// is handled.
				if(	resultCode == Activity.RESULT_OK && 
					data != null &&
					data.hasExtra("PollKey") &&
					data.hasExtra("SubmissionKey")) {
					// Pass the result on to the
					// calling activity.
					this.setResult(Activity.RESULT_OK, data);
					this.finish();
				}
				break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarks);

		// Added only on first creation, so recreation does not stack a second BookmarksFragment on
		// the restored one.
		if (savedInstanceState == null) {
			this.getFragmentManager().beginTransaction().add(R.id.container, new BookmarksFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bookmarks, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
