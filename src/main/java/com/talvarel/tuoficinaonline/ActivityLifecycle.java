/*
 * Tracks how many activities are started across the whole application, so that a single static
 * listener hears when the app as a whole comes to the foreground (count goes from 0 to 1) or goes
 * to the background (count returns to 0). init registers one shared instance, and getListener
 * stores the listener. Because the start and stop callbacks call the listener without a null
 * check, the listener must be set before any activity starts. A stop caused by a configuration
 * change sets a flag so the matching restart is not counted.
 */
package com.talvarel.tuoficinaonline;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks
{
	private static ActivityLifecycle instance;
	private int startedActivityCount;
	private boolean pendingRecreating;
	private static ActivityLifecycleListener listener;

	public static ActivityLifecycle init(Application application)
	{
		if (ActivityLifecycle.instance == null)
		{
			synchronized (ActivityLifecycle.class)
			{
				if (ActivityLifecycle.instance == null)
				{
					instance = new ActivityLifecycle();
					application.registerActivityLifecycleCallbacks(instance);
				}
			}
		}
		return ActivityLifecycle.instance;
	}

	public static void getListener(ActivityLifecycleListener listener)
	{
		ActivityLifecycle.listener = listener;
	}

	@Override
	public void onActivityCreated(Activity activityName, Bundle savedInstanceState)
	{

	}

	@Override
	public void onActivityStarted(Activity activityName)
	{
		// The stop during a configuration change left the count unchanged, so the recreated
		// activity's start is skipped too. Example: one activity rotates; the stop sets the flag
		// with the count still at 1, the start clears the flag, and no event fires.
		if (pendingRecreating)
		{
			pendingRecreating = false;
		}
		else
		{
			startedActivityCount++;
			if (startedActivityCount == 1)
			{
				listener.onForeground();
			}
		}
	}


	@Override
	public void onActivityResumed(Activity activityName)
	{

	}

	@Override
	public void onActivityPaused(Activity activityName)
	{

	}

	@Override
	public void onActivityStopped(Activity activityName)
	{
		if (activityName.isChangingConfigurations())
		{
			pendingRecreating = true;
		}
		else
		{
			startedActivityCount--;
			if (startedActivityCount == 0)
			{
				listener.onBackground();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activityName, Bundle bundle)
	{

	}

	@Override
	public void onActivityDestroyed(Activity activityName)
	{

	}

	public interface ActivityLifecycleListener
	{
		void onForeground();

		void onBackground();
	}
}
