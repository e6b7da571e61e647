/*
 * Shows and hides a slide-in banner on the main activity that invites the user to watch video ads,
 * and routes a tap on it to the watch-ads screen. setup must run first: it reads the delay from
 * the app's ad config and builds the single instance that startCheck hands to
 * ThreadCheckWatchVideoAds, which then calls showNotifyLayout(true) on the UI thread every few
 * seconds while ads are loaded. The static timeShowNotify and countVideoAds carry state across
 * those calls, so the banner comes back only after the delay or when more ads have loaded than
 * were counted at the last showing.
 */
package com.rennolix.bigcoin.hdvadssdk.notifywatchads;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.fragment.reward.ListWatchAdsFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;

public class NotifyWatchAds
{
	private static NotifyWatchAds notifyWatchAds;
	/**
	 * Milliseconds between showings; the 30 seconds here holds until setup reads the configured
	 * value.
	 */
	private static long TIME_DELAY_SHOW = 30 * 1000;
	/**
	 * Reference time in milliseconds, compared with now in showNotifyLayout; 0 lets the first
	 * check pass the delay test at once.
	 */
	private static long timeShowNotify;
	/**
	 * Number of loaded ads at the last showing; a rise above it shows the banner before the delay
	 * is up.
	 */
	private static int countVideoAds;
	
	
	public static void setup(MainActivity activity)
	{
		try
		{
			// The config gives seconds; a missing config or any failure keeps the previous value,
			// and a zero is replaced just below.
			TIME_DELAY_SHOW = ((BigcoinApplication)activity.getApplication()).getHDVAppAdsConfig().getConfig().getOffset_time_show_notify_watch_video() * 1000;
		}
		catch (Exception e)
		{	
		}
		
		if(TIME_DELAY_SHOW == 0)
			TIME_DELAY_SHOW = 30 * 1000;
		
		// The constructor looks up the banner views at once, so the main layout must already be
		// inflated.
		notifyWatchAds = new NotifyWatchAds(activity);
		timeShowNotify = 0;
	}
	
	public static void startCheck()
	{
		try
		{
			ThreadCheckWatchVideoAds.startCheck(notifyWatchAds);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void stopCheck()
	{
		try
		{
			ThreadCheckWatchVideoAds.stopCheck();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	private MainActivity activity;
	private View view;
	private View btnClose;
	private View btnRun;
	
	public NotifyWatchAds(MainActivity activity)
	{
		this.activity = activity;
		setupLayout();
	}
	
	public MainActivity getActivity()
	{
		return activity;
	}

	private void setupLayout()
	{
		view = activity.findViewById(R.id.main_notify_watchads_layout);
		btnClose = view.findViewById(R.id.main_notify_watchads_btn_close);
		btnRun = view.findViewById(R.id.main_notify_watchads_btn_run);
		btnClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showNotifyLayout(false);
				// Closing pushes timeShowNotify into the future: with the 30 s default it becomes
				// now plus 45 s, so the delay test passes again only about 75 s after the close.
				timeShowNotify =  System.currentTimeMillis() + (TIME_DELAY_SHOW * 3) / 2;
			}
		});
		
		btnRun.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				showNotifyLayout(false);
				try
				{
					clickRunNotify();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The checker thread calls this with true on each tick. A visible banner is hidden and the
	 * delay restarted; a hidden one appears once the delay has passed, or early if more ads are
	 * loaded. When the loaded count drops to 0, the baseline resets so the next ad counts as new.
	 */
	public void showNotifyLayout(boolean isShowLayoutNotify)
	{
		if(isShowLayoutNotify)
		{
			if(view.getVisibility() == View.VISIBLE) 
			{
				// A banner still up at the next tick is dismissed, and since the time is set to
				// now plus the delay, it can return by time only after twice the delay, 60 s with
				// the default.
				timeShowNotify = System.currentTimeMillis() + (TIME_DELAY_SHOW);
				showNotifyLayout(false);
			}
			else
			{
				if(System.currentTimeMillis() - timeShowNotify > TIME_DELAY_SHOW)
				{
					show();
				}
				else
				{
					int countLoadedNow = AdsWatchVideoUtils.getInstance().countLoadedAds(activity);
					if(countLoadedNow > countVideoAds)
					{
						show();
					}
					else if(countLoadedNow == 0)
					{
						countVideoAds = 0;
					}
				}
			}
		}
		else
		{
			hiden();
		}
	}
	
	private void show()
	{
		try
		{
			// While the watch-ads list is open nothing is shown and the timing state stays as it
			// was.
			if(ListWatchAdsFragment.class.isInstance(activity.getCurrentFragment())) return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		timeShowNotify = System.currentTimeMillis();
		// Baseline for the early-show test in showNotifyLayout.
		countVideoAds = AdsWatchVideoUtils.getInstance().countLoadedAds(activity);
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.view_top_bottom);
		view.startAnimation(anim);
		view.setVisibility(View.VISIBLE);
	}
	
	private void hiden()
	{
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.view_bottom_top);
		view.startAnimation(anim);
		view.setVisibility(View.GONE);
	}
	
	private void clickRunNotify()
	{
		// When another tab is current, switch to the reward tab first and wait 600 ms so its
		// fragment is in place before it is read.
		if(MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD)
		{
			processNextFragmentWatchAds();
		}
		else
		{
			activity.clickReward(null);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					processNextFragmentWatchAds();
				}
			}, 600);
		}
	}
	
	/**
	 * Opens the watch-ads list from whatever the reward tab shows: nothing if the list is already
	 * current, the daily reward screen's button if that is current, otherwise after going back to
	 * the first fragment.
	 */
	private void processNextFragmentWatchAds()
	{
		try
		{
			BaseFragment currentFragment = activity.getCurrentFragment();
			
			if(ListWatchAdsFragment.class.isInstance(currentFragment))
			{
				// Already on the watch-ads list, nothing to do
			}
			else if(DailyRewardFragment.class.isInstance(currentFragment))
			{
				((DailyRewardFragment)currentFragment).clickButtonWatchAds();
			}
			else
			{
				// The delayed task casts the fragment current at that time to DailyRewardFragment;
				// any other fragment throws, and that is only logged.
				activity.backFirstFragment();
				Handler handler = new Handler();
				// 950 ms, the 600 ms tab delay plus 350 more, before the fragment is read.
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							((DailyRewardFragment)activity.getCurrentFragment()).clickButtonWatchAds();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}, 600 + 350);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
