/*
 * Asks the server whether the current user may click a given ad and, if allowed, closes the
 * activity and shows that ad. The constructor records the user, the network helper, a default
 * refusal message and whether the ad is already loaded. run() either reports that the ad is not
 * ready or sends the ad id, user id and server time to checkClickAdsUser. On an approved check a
 * helper thread waits, then shows the ad on the UI thread. The ad callbacks report the opening to
 * the server, credit coins on a click, and on both click and no click call finishAds and allow the
 * free-ad popup again.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsBonusClick;
import com.rennolix.bigcoin.hdvadssdk.ads.CallbackAdsHDV;
import com.rennolix.bigcoin.model.CheckClickUser;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.LogUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadCheckClickAds extends Thread {
	private BaseActivity activity;
	private String id_ads;
	private CheckClickUser checkClickUser = null;
	private boolean canClick = false;
	private InfoUser infoUser;
	private HDVNetwork network;
	/**
	 * Starts as the generic cant_click_ads text and is replaced by the server's message when a
	 * check refuses the click.
	 */
	private String message;
	private boolean loadAds = false;
	private CallbackAdsListClickAds callbackAdsListClickAds;

	public ThreadCheckClickAds(BaseActivity activity, String id_ads,
			CallbackAdsListClickAds callbackAdsListClickAds) {
		this.activity = activity;
		this.id_ads = id_ads;
		this.callbackAdsListClickAds = callbackAdsListClickAds;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		message = activity.getString(R.string.cant_click_ads);
		// The loaded state is read once here, so run() acts on this snapshot rather than checking
		// again.
		loadAds = AdsBonusClick.isLoaded(activity, id_ads);
	}

	@Override
	public void run() {
		if (!loadAds) {
			DialogHDV.showNotify(activity,
					activity.getString(R.string.ads_not_yet), null,
					activity.getString(R.string.ok), null);
		} else {
			DialogLoading.showLoading(activity,
					activity.getString(R.string.loading));
			// Nothing is requested for a user without a non-empty id.
			if (infoUser != null && infoUser.getId_user() != null
					&& infoUser.getId_user().length() > 0) {
				try {
					checkClickUser = network.checkClickAdsUser(activity,
							id_ads, infoUser.getId_user(),
							Long.toString(infoUser.getTime_server()));
				} catch (ConnectTimeoutException | UnknownHostException
						| SocketException | SocketTimeoutException e) {
					// After any caught failure checkClickUser stays null, so the steps after the
					// loading dialog closes do nothing.
					DialogErrorNetwork.show(activity);
				} catch (Exception e) {
					e.printStackTrace();
					ToastHDV.show(activity, e.toString());
				}
				DialogLoading.cancel();
				// A reply whose code is not VALUE_SUCCESS is dropped without a message; only a
				// successful reply is judged by its status.
				if (checkClickUser != null
						&& checkClickUser.getCodeError() == Constant.VALUE_SUCCESS) {
					LogUtils.log(Boolean.toString(checkClickUser.isStatus()));
					canClick = checkClickUser.isStatus();
					if (!canClick) {
						message = checkClickUser.getMessage();
						showDialogError();
					} else {
						// Blocks the free-ad popup for the whole ad flow; the onNotClick and
						// onAdsClicked callbacks turn it back on.
						activity.setCanShowPopupAdsFree(false);
						activity.onBackPressed();
						// give the activity time to close before showing the ad
						new Thread() {
							public void run() {
								try {
									Thread.sleep(900);
									showAdsToClick();
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				}
			}
		}
	}

	private void showDialogError() {
		DialogHDV.showNotify(activity, message, null,
				activity.getString(R.string.ok), null);
	}

	/**
	 * Showing the ad is posted to the UI thread because the caller is the sleeping helper thread.
	 */
	private void showAdsToClick() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AdsBonusClick.showAds(activity, new CallbackAdsHDV() {

					@Override
					public void onNotClick() {
						// The ad ended without a click, so no coins are credited and the user is
						// told a click is needed.
						String title = activity
								.getString(R.string.getcoin_ads_needclick);
						DialogHDV.showNotify(activity, title, null,
								activity.getString(R.string.ok), null);
						if (callbackAdsListClickAds != null) {
							callbackAdsListClickAds.finishAds();
						}
						activity.setCanShowPopupAdsFree(true);
					}

					@Override
					public void onAdsOpened() {
						// Reports that the ad was displayed, separately from any click.
						trackingShowAdsClick(id_ads);
					}

					@Override
					public void onAdsClicked() {
						// Coins are credited only on an actual click, by a separate
						// ThreadUpdateCoinClickAds.
						clickAdsSuccessAction();
						if (callbackAdsListClickAds != null) {
							callbackAdsListClickAds.finishAds();
						}
						activity.setCanShowPopupAdsFree(true);
					}
				}, id_ads);
			}
		});
	}

	private void clickAdsSuccessAction() {
		try {
			new ThreadUpdateCoinClickAds(activity, id_ads).start();
		} catch (Exception e) {

		}
	}

	/**
	 * The tracking request runs on its own thread so the ad callback does not block on the
	 * network; failures are only logged.
	 */
	private void trackingShowAdsClick(final String id_ads) {
		new Thread() {
			public void run() {
				try {
					network.trackingShowAdsClick(activity,
							infoUser.getId_user(),
							Long.toString(infoUser.getTime_server()), id_ads);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * Lets the caller react when the ad flow ends, clicked or not; the reference may be null.
	 */
	public interface CallbackAdsListClickAds {
		public void finishAds();
	}
}
