/*
 * Builds a list of reward campaigns (watch ads, like a fan page, YouTube) from the app's ads
 * config, opens a matching screen when a row is tapped, and keeps per-row badge counts current.
 * createView must run before updateListCampaign, and onCreateView schedules updateListCampaign two
 * seconds after the first inflate. updateListCampaign starts a one-shot fan-page load and a
 * polling thread for watch-ad entries. Both threads write the shared lists listPage and
 * listServer, then post the same recount to the UI thread, which sums them into the tab's badge.
 * Each polling pass also recomputes the activity-wide reward count.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.DailyRewardAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.reward.ListVideoYoutubeFragment;
import com.rennolix.bigcoin.fragment.reward.ListWatchAdsFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsBonusClick;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsViewPopup;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.model.CheckAllBonus;
import com.rennolix.bigcoin.model.DailyReward;
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.model.InfoAll;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.network.thead.ThreadGetListFanPage;
import com.rennolix.bigcoin.network.thead.ThreadGetListVideoYoutube;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.util.ArrayList;

public class GetCoinMoreFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private MainActivity activity;
	private DailyReward dailyRewardWatchAds;
	private DailyReward dailyRewardLikeFB;
	private DailyReward dailyRewardWatchYoutube;
	private DailyRewardAdapter adapter;
	private InfoUser infoUser;
	private InfoAll infoAll;
	private HDVAppAdsConfig.AdsConfig adsConfig;
	private GetCoinTabFragment fragmentTab;
	private HDVNetwork network;
	private ListView lvDailyReward;
	private ListVideoYoutubeFragment fragmentListVideo;
	private ListWatchAdsFragment fragmentWatchAds;
	/**
	 * Time in milliseconds of the last tap that onItemClick accepted; starts at 0, so the first
	 * tap always passes.
	 */
	private long timeClickItem;
	private ThreadGetListVideoYoutube threadGetListVideoYoutube;
	/**
	 * Non-null while the polling thread runs; the thread sets it back to null on exit, so a later
	 * updateListCampaign can start a new one.
	 */
	private Thread threadLoadQuangCao;
	
	private ArrayList<VideoYoutubeItem> listVideo;
	/**
	 * Watch-ad entries that are left after filtering; written by the polling thread and read by
	 * the UI-thread recounts.
	 */
	private ArrayList<AdsInfoItem> listServer;
	private ArrayList<FacebookFanpageInfo> listPage;
	
	/**
	 * The tab given here receives the summed badge count; the no-argument constructor leaves it
	 * null.
	 */
	public GetCoinMoreFragment(GetCoinTabFragment fragmentTab) {
		this.fragmentTab = fragmentTab;
	}
	public GetCoinMoreFragment() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and built only once; on later calls the cached view is detached
		// from its old parent so it can be attached again.
		if(view == null) {
			activity = (MainActivity)getActivity();
			view = inflater.inflate(R.layout.daily_reward_layout, container, false);
			createView(view);
			// The 2000 ms delay starts the first campaign load after the view has been built.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateListCampaign();
				}
			}, 2000);
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Reads the network, user and ads config from the activity and application, and restores
	 * cached bonus info from the "info_bonus" preference; a parse failure leaves infoAll null. The
	 * watch-ads and like rows appear only when their config flag is 1, and the YouTube row is
	 * always added, so the list holds one to three rows.
	 */
	private void createView(View root) {
		network = activity.getNetwork();
		infoUser = activity.getInfoUser();
		BigcoinApplication application = (BigcoinApplication)activity.getApplication();
		HDVAppAdsConfig hdvAppAdsConfig = application.getHDVAppAdsConfig();
		adsConfig = hdvAppAdsConfig.getConfig();
		try {
			String infoBonus = SharedPreferencesGlobalUtil.getValue(activity, "info_bonus");
			Gson gson = new Gson();
			infoAll = gson.fromJson(infoBonus, InfoAll.class);
		} catch (Exception e) {}
		lvDailyReward = (ListView) root.findViewById(R.id.list_daily_reward);
		ArrayList<DailyReward> listDailyReward = new ArrayList<DailyReward>();
		if(adsConfig.getShow_view_ads() == 1) {
			dailyRewardWatchAds = new DailyReward(getString(R.string.campaign_view_ads), R.drawable.ic_watch_ad_video, DailyReward.POSITION_ITEM_WATCH_VIDEO, "0");
			listDailyReward.add(dailyRewardWatchAds);
		}
		if(adsConfig.getShow_like_facebook() == 1) {
			dailyRewardLikeFB = new DailyReward(getString(R.string.campaign_like), R.drawable.ic_like_fanpage, DailyReward.POSITION_ITEM_LIKE_FANPAGE, "0");
			listDailyReward.add(dailyRewardLikeFB);
		}
		dailyRewardWatchYoutube = new DailyReward(getString(R.string.campaign_view_youtube), R.drawable.ic_subscribe_youtube, DailyReward.POSITION_ITEM_VIDEO_YOUTUBE, "0");
		listDailyReward.add(dailyRewardWatchYoutube);
		adapter = new DailyRewardAdapter(this, 1, listDailyReward);
		lvDailyReward.setAdapter(adapter);
		lvDailyReward.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are debounced: a tap counts only if more than 1000 ms have passed since the last
		// accepted one. For example, with taps at 5000 and 5800 ms, the second is dropped.
		if((System.currentTimeMillis() - timeClickItem) > 1000) {
			timeClickItem = System.currentTimeMillis();
			DailyRewardAdapter adapter = (DailyRewardAdapter) lvDailyReward.getAdapter();
			ArrayList<DailyReward> listReward = adapter.getListDailyReward();
			// Dispatches on the row's value rather than its position, because rows hidden by
			// config shift the positions.
			DailyReward reward = listReward.get(position);
			if(reward.getValue() == DailyReward.POSITION_ITEM_LIKE_FANPAGE) {
				clickButtonLikeFB();
			} else if(reward.getValue() == DailyReward.POSITION_ITEM_WATCH_VIDEO) {
				clickButtonWatchAds();
			} else if(reward.getValue() == DailyReward.POSITION_ITEM_VIDEO_YOUTUBE) {
				clickButtonVideoYoutube();
			}
		}
	}
	/**
	 * Reuses a single ListWatchAdsFragment. If infoAll is null, the exception is swallowed and the
	 * screen opens with whatever list it already held.
	 */
	public void clickButtonWatchAds() {
		if(fragmentWatchAds == null) {
			fragmentWatchAds = new ListWatchAdsFragment();
		}
		try {
			fragmentWatchAds.setListItem(infoAll.getList_watch_ads());
		} catch (Exception e) {	}
		activity.nextFragment(fragmentWatchAds);
	}
	private void clickButtonLikeFB() {
		// The fan-page list is fetched on its own thread, which is given the activity.
		new ThreadGetListFanPage(activity).start();
	}
	private void clickButtonVideoYoutube() {
		if(fragmentListVideo == null) {
			fragmentListVideo = new ListVideoYoutubeFragment();
		}
		try {
			// The YouTube screen is always handed a new empty list before it is shown.
			fragmentListVideo.setListItem(new ArrayList<VideoYoutubeItem>());
		} catch (Exception e) {	}
		activity.nextFragment(fragmentListVideo);
	}
	
	/**
	 * Synchronized so overlapping calls start their loads one batch at a time; only loadQuangCao
	 * guards against running twice.
	 */
	public synchronized void updateListCampaign() {
		loadFanpage();
		loadQuangCao();
		loadVideoYoutube();
	}
	
	private void loadFanpage() {
		// Each call starts a new thread, which waits 1 s, fetches fan pages for the current user,
		// then posts the badge recount.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {}
				try {
					listPage = network.getListFanpage(activity, infoUser);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// The tab badge is the sum of whichever of the three lists have
								// been loaded and have a row; null lists and rows turned off in the
								// config count as 0.
								int countNotify = 0;
								if(listPage != null && dailyRewardLikeFB != null) {
									countNotify = countNotify + listPage.size();
									dailyRewardLikeFB.setNumberNotify(listPage.size());
								}
								if(listServer != null && dailyRewardWatchAds != null) {
									countNotify = countNotify + listServer.size();
									dailyRewardWatchAds.setNumberNotify(listServer.size());
								}
								if(listVideo != null) {
									countNotify = countNotify + listVideo.size();
									dailyRewardWatchYoutube.setNumberNotify(listVideo.size());
								}
								adapter.notifyDataSetChanged();
								fragmentTab.setNotifyCoinMore(countNotify);
							} catch (Exception e) {}
						}
					});
				} catch (Exception e) {}
			}
		}.start();
	}
	
	private void loadQuangCao() {
		// Only one polling thread exists at a time; calls made while it runs do nothing.
		if(threadLoadQuangCao == null) {
			threadLoadQuangCao = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						// Poll only while this tab is on screen
						while(MainActivity.isShowing && GetCoinTabFragment.class.isInstance(activity.getCurrentFragment())) {
							// While no watch-ad list is cached, the preference is parsed again on
							// each pass. If it is still empty, the loop sleeps 3 s and retries
							// without touching listServer.
							if(infoAll == null || infoAll.getList_watch_ads() == null || infoAll.getList_watch_ads().size() == 0) {
								try {
									String infoBonus = SharedPreferencesGlobalUtil.getValue(activity, "info_bonus");
									Gson gson = new Gson();
									infoAll = gson.fromJson(infoBonus, InfoAll.class);
								} catch (Exception e) {}
								if(infoAll == null || infoAll.getList_watch_ads() == null || infoAll.getList_watch_ads().size() == 0) {
									Thread.sleep(3000);
									continue;
								}
							}
							if(listServer == null) {
								listServer = new ArrayList<AdsInfoItem>();
							}
							// The list is cleared and refilled in place from infoAll, then handed
							// to AdsWatchVideoUtils before the filter below runs.
							listServer.clear();
							listServer.addAll(infoAll.getList_watch_ads());
							AdsWatchVideoUtils.getInstance().setListItem(listServer);
							// Keep only active ads that have finished loading
							for (int i = 0; i < listServer.size(); i++) {
								AdsInfoItem item = listServer.get(i);
								if(item.getStatus() == 1) {
									if(!AdsWatchVideoUtils.getInstance().isLoadedAds(activity, item.getId())) {
										listServer.remove(item);
										// Stepping i back after a removal stops the next item from
										// being skipped. For example, removing index 2 of 5 shifts
										// the old index 3 into slot 2, which the loop then
										// revisits.
										i--;
									}
								} else {
									listServer.remove(item);
									i--;
								}
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// This is the same recount as in loadFanpage, run again so
										// the badges reflect the freshly filtered listServer.
										int countNotify = 0;
										if(listPage != null && dailyRewardLikeFB != null) {
											countNotify = countNotify + listPage.size();
											dailyRewardLikeFB.setNumberNotify(listPage.size());
										}
										if(listServer != null && dailyRewardWatchAds != null) {
											countNotify = countNotify + listServer.size();
											dailyRewardWatchAds.setNumberNotify(listServer.size());
										}
										if(listVideo != null) {
											countNotify = countNotify + listVideo.size();
											dailyRewardWatchYoutube.setNumberNotify(listVideo.size());
										}
										adapter.notifyDataSetChanged();
										fragmentTab.setNotifyCoinMore(countNotify);
									} catch (Exception e) {}
								}
							});
							try {
								// Refreshes the activity-wide reward badge on every pass,
								// independently of this tab's rows.
								updateCountNotify();
							} catch (Exception e) {}
							try {
								// Waits 2 s between passes; the loop ends once the activity stops
								// showing or the current fragment is no longer a
								// GetCoinTabFragment.
								Thread.sleep(2000);
							} catch (Exception e) {}
						}
					} catch (Exception e) {}
					// Also reached after an exception ends the loop, so a failed run never blocks
					// later runs.
					threadLoadQuangCao = null;
				}
			};
			threadLoadQuangCao.start();
		}
	}
	
	private void loadVideoYoutube() {
	}
	
	/**
	 * Counts how many reward kinds have something available and passes the total to the activity
	 * on the UI thread; nothing happens when CheckAllBonus is null. Each kind adds at most 1.
	 * Click-ads and popup need both a loaded ad and a positive count, watch-video needs only a
	 * loaded ad, and view-apps needs only a positive count. The remaining five need a config flag
	 * of 1 and a positive count, so the total ranges from 0 to 9.
	 */
	private void updateCountNotify() {
		BigcoinApplication application = (BigcoinApplication)activity.getApplication();
		HDVAppAdsConfig hdvAppAdsConfig = application.getHDVAppAdsConfig();
		final HDVAppAdsConfig.AdsConfig adsConfig = hdvAppAdsConfig.getConfig();
		final CheckAllBonus item = application.getCheckAllBonus();
		if(item != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						int countNumberNotify = 0;
						if(AdsBonusClick.countLoadedAds(activity) > 0 && item.getClick_ads() > 0) {
							countNumberNotify++;
						}
						if(AdsViewPopup.countLoadedAds(activity) > 0 && item.getView_popup() > 0) {
							countNumberNotify++;
						}
						if(AdsWatchVideoUtils.getInstance().countLoadedAds(activity) > 0) {
							countNumberNotify++;
						}
						if(item.getView_apps() > 0) {
							countNumberNotify++;
						}
						if(adsConfig.getShow_rotate_bonus() == 1) {
							if(item.getRotate() > 0) {
								countNumberNotify++;
							}
						}
						if(adsConfig.getShow_share_facebook() == 1) {
							if(item.getShare() > 0) {
								countNumberNotify++;
							}
						}
						if(adsConfig.getShow_like_facebook() == 1) {
							if(item.getPage() > 0) {
								countNumberNotify++;
							}
						}
						if(adsConfig.getShow_sub_youtube() == 1) {
							if(item.getSubscribe() > 0) {
								countNumberNotify++;
							}
						}
						if(adsConfig.getShow_group_fb() == 1) {
							if(item.getGroup_fb() > 0) {
								countNumberNotify++;
							}
						}
						activity.setNotificationReward(countNumberNotify);
					} catch (Exception e) {}
				}
			});
		}
	}
}
