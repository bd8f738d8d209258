/*
 * Checks the cold start: the running application must be VotrApplication, and once MainActivity is
 * set up against the backend replacement, the main looper is pumped until the email sign-in layout
 * shows, after which both the Google button and the email field must be visible.
 */
package com.zenvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends BackendTestBase {

	@Test
	public void launcherShowsEmailSignInWhenGooglePlusNeedsSignIn() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof VotrApplication);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.votr_signin_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.votr_signin_email).getVisibility());
	}
}
