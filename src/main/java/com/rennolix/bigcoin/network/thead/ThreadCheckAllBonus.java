package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsBonusClick;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsViewPopup;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;
import com.rennolix.bigcoin.model.CheckAllBonus;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

/**
 * Fetches the bonus counts, keeps them in the application, then updates the badge: in the
 * navigation when no fragment is given, otherwise in the daily reward fragment.
 */
public class ThreadCheckAllBonus extends Thread {

	/**
	 * Marks the instance that is running; run() does nothing while it is set, and clears it when
	 * done.
	 */
	private static ThreadCheckAllBonus threadCheckAllBonus = null;

	private MainActivity activity;
	private HDVNetwork network;
	private InfoUser infoUser;

	private DailyRewardFragment fragment;

	public ThreadCheckAllBonus(MainActivity activity) {
		this.activity = activity;

		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	public ThreadCheckAllBonus(MainActivity activity, DailyRewardFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;

		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		// Kiem tra xem thread co dang chay khong
		if (threadCheckAllBonus == null) {
			threadCheckAllBonus = this;

			// With no user id or an empty one no request is sent, but the marker below is still
			// cleared.
			if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {
				try {
					Thread.sleep(500);

					// The server time is sent as a decimal string.
					item = network.checkAllBonus(activity, infoUser.getId_user(), Long.toString(infoUser.getTime_server()));

					if (item.getCodeError() == Constant.VALUE_SUCCESS) {
						BigcoinApplication application = (BigcoinApplication) activity.getApplication();

						// lay tong so app dang cho hien thi ra
						item.setView_apps(application.getListAppView().size());

						// save vao bien global cho lan sau dung
						application.setCheckAllBonus(item);

						// cap nhat so tren thong bao
						if (fragment == null) {
							// Cap nhat so o navigation
							updateCountNotify();

							// Cap nhat tiep sau 3s
							new Thread() {

								@Override
								public void run() {
									try {
										// Runs on its own thread, so this run() finishes and
										// clears the marker without waiting 3 s; any failure here
										// is ignored.
										Thread.sleep(3000);

										updateCountNotify();
									} catch (Exception e) {
									}
								}
							}.start();
						} else {
							// Kiem tra o phan qua tang hang ngay
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										fragment.updateNumberNotify();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Cleared on every path after the check above, failures included, so the next run is
			// not blocked.
			threadCheckAllBonus = null;
		}
	}

	/**
	 * Written only on a 200 response and read later on the UI thread by updateCountNotify().
	 */
	private CheckAllBonus item = null;

	/**
	 * Each bonus kind adds at most 1, so the badge ranges from 0 to 9. For example, loaded click
	 * ads with click_ads 3 plus rotate shown with rotate 1 gives 2.
	 */
	private void updateCountNotify() {
		// cap nhat bien show thong bao
		BigcoinApplication application = (BigcoinApplication) activity.getApplication();
		HDVAppAdsConfig hdvAppAdsConfig = application.getHDVAppAdsConfig();
		final HDVAppAdsConfig.AdsConfig adsConfig = hdvAppAdsConfig.getConfig();

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int countNumberNotify = 0;

				// xac nhan so luong ma bonus ton tai de cap nhat lai no

				// click app
				if (AdsBonusClick.countLoadedAds(activity) > 0 && item.getClick_ads() > 0) {
					countNumberNotify++;
				}

				// view popup
				if (AdsViewPopup.countLoadedAds(activity) > 0 && item.getView_popup() > 0) {
					countNumberNotify++;
				}

				// watch video
				if (AdsWatchVideoUtils.getInstance().countLoadedAds(activity) > 0) {
					// Video counts on loaded ads alone, with no server counter checked.
					countNumberNotify++;
				}

				// open app
				if (item.getView_apps() > 0) {
					countNumberNotify++;
				}

				// rotate
				if (adsConfig.getShow_rotate_bonus() == 1 && item.getRotate() > 0) {
					// The config flags count only when exactly 1.
					countNumberNotify++;
				}

				// share fb
				if (adsConfig.getShow_share_facebook() == 1 && item.getShare() > 0) {
					countNumberNotify++;
				}

				// like fb
				if (adsConfig.getShow_like_facebook() == 1 && item.getPage() > 0) {
					countNumberNotify++;
				}

				// subscribe youtube
				if (adsConfig.getShow_sub_youtube() == 1 && item.getSubscribe() > 0) {
					countNumberNotify++;
				}

				// group facebook
				if (adsConfig.getShow_group_fb() == 1 && item.getGroup_fb() > 0) {
					countNumberNotify++;
				}

				// Hien thi thong bao
				activity.setNotificationReward(countNumberNotify);
			}
		});
	}
}
