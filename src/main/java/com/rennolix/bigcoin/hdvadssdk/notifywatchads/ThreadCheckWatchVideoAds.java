/*
 * Runs a background loop that wakes every 5 seconds and, on the UI thread, asks NotifyWatchAds to
 * show its banner whenever any video ad is loaded. The static instance and the isRunning flag keep
 * at most one loop active. stopCheck clears the flag and wakes the thread, which then leaves the
 * loop and clears all static references.
 */
package com.rennolix.bigcoin.hdvadssdk.notifywatchads;

import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;

public class ThreadCheckWatchVideoAds extends Thread
{
	private static ThreadCheckWatchVideoAds threadCheckWatchVideoAds;
	private static boolean isRunning = false;
	private static NotifyWatchAds notifyWatchAds;
	private static MainActivity activity;
	
	
	
	public static void startCheck(NotifyWatchAds notifyWatchAds)
	{
		// run repeats this test, so only the thread that claims the static slot first goes on to
		// loop.
		if(threadCheckWatchVideoAds == null && isRunning == false)
		{
			new ThreadCheckWatchVideoAds(notifyWatchAds).start();
		}
	}
	
	
public ThreadCheckWatchVideoAds(NotifyWatchAds notifyWatchAds)
	{
		this.notifyWatchAds = notifyWatchAds;
		this.activity = notifyWatchAds.getActivity();
		setName("Thread Check Watch VideoAds");
	}
	
	@Override
	public void run()
	{
		if(threadCheckWatchVideoAds == null && isRunning == false)
		{
			threadCheckWatchVideoAds = this;
			isRunning = true;
			try
			{
				while(isRunning)
				{
					synchronized (threadCheckWatchVideoAds)
					{
						// The timed wait sets the poll interval, and the notifyAll in stopCheck
						// cuts it short.
						threadCheckWatchVideoAds.wait(5000);
					}
					// After a stop, isRunning is false here, so the loop breaks instead of
					// posting.
					if(isRunning && notifyWatchAds != null && activity != null && threadCheckWatchVideoAds != null)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									if(AdsWatchVideoUtils.getInstance().countLoadedAds(activity) > 0)
									{
										notifyWatchAds.showNotifyLayout(true);
									}
								}
								catch (Exception e)
								{	
								}
							}
						});
					}
					else
					{
						break;
					}
				}
			}
			catch (Exception e)
			{
			}
			isRunning = false;
			activity = null;
			notifyWatchAds = null;
			threadCheckWatchVideoAds = null;
		}
	}
	

	public static void stopCheck()
	{
		try
		{
			if(threadCheckWatchVideoAds != null)
			{
				synchronized (threadCheckWatchVideoAds)
				{
					isRunning = false;
					threadCheckWatchVideoAds.notifyAll();
				}
			}
			else
			{
				// With no thread registered, this only resets the state so that a later startCheck
				// can begin again.
				isRunning = false;
				activity = null;
				notifyWatchAds = null;
				threadCheckWatchVideoAds = null;
			}
		}
		catch (Exception e)
		{
		}
	}
}
