/*
 * Logs every activity lifecycle callback under the tag "VotrApplication" and keeps two static
 * flags on VotrApplication current. pollListOpen follows creation and destruction of activities
 * whose local class name contains "PollListActivity". notificationsOpen follows resume and pause
 * of those containing "NotificationsActivity". Each flag is a single boolean, not a count, so with
 * several matching instances the most recent callback decides its value.
 */
package com.zenvirio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

final class ActivityStateTracker implements Application.ActivityLifecycleCallbacks
{

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle)
	{
		Log.i("VotrApplication", "onActivityCreated:" + activity.getLocalClassName());
		// This is a substring match, so any local class name containing this text, including one
		// with a package prefix, sets the flag.
		if (activity.getLocalClassName().contains("PollListActivity"))
		{
			VotrApplication.pollListOpen = true;
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
		Log.i("VotrApplication", "onActivityDestroyed:" + activity.getLocalClassName());

		if (activity.getLocalClassName().contains("PollListActivity"))
		{
			VotrApplication.pollListOpen = false;
		}
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		Log.i("VotrApplication", "onActivityPaused:" + activity.getLocalClassName());
		// Pause rather than stop clears the flag, so it is true only while the activity is in the
		// foreground.
		if (activity.getLocalClassName().contains("NotificationsActivity"))
		{
			VotrApplication.notificationsOpen = false;
		}
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		Log.i("VotrApplication", "onActivityResumed:" + activity.getLocalClassName());

		if (activity.getLocalClassName().contains("NotificationsActivity"))
		{
			VotrApplication.notificationsOpen = true;
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
	{
		Log.i("VotrApplication", "onActivitySaveInstanceState:" + activity.getLocalClassName());
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		Log.i("VotrApplication", "onActivityStarted:" + activity.getLocalClassName());
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		Log.i("VotrApplication", "onActivityStopped:" + activity.getLocalClassName());
	}
}
