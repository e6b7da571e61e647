/*
 * Decides on a worker thread whether the user may open the popup ad for one ad id, and then shows
 * it on the UI thread. The constructor reads the ad's load state and the application's cached
 * remaining-view count. When the count is positive and the ad is loaded, the server is skipped.
 * Otherwise run() asks the server, stores its remaining count back in the application, and shows
 * either the ad or the server's message. Opening the ad starts a coin-update thread, and a click
 * is reported on its own thread before the listener is told to finish.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsViewPopup;
import com.rennolix.bigcoin.hdvadssdk.ads.CallbackAdsHDV;
import com.rennolix.bigcoin.model.CheckViewPopupUser;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadCheckViewPopup extends Thread {
	private BaseActivity activity;
	private String id_ads;
	private CheckViewPopupUser checkViewPopupUser = null;
	private InfoUser infoUser;
	private HDVNetwork network;
	/**
	 * Set true by the constructor when it spends a cached count, or by the server's status in
	 * run(); it decides whether the popup or the error message is shown.
	 */
	private boolean canClick = false;
	/**
	 * Stays true unless the constructor spends a cached count. With a positive count and an
	 * unloaded ad, run() shows the not-loaded dialog before this flag is read.
	 */
	private boolean isCheckServer = true;
	private CallbackAdsListViewPopup callbackAdsListViewPopup;

	private boolean loadAds = false;

	private String message;

	public ThreadCheckViewPopup(BaseActivity activity, String id_ads,
			CallbackAdsListViewPopup callbackAdsListViewPopup) {
		super();
		this.activity = activity;
		this.id_ads = id_ads;
		this.callbackAdsListViewPopup = callbackAdsListViewPopup;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		message = activity.getString(R.string.cant_view_popup);
		// Read once here; run() does not check the load state again.
		loadAds = AdsViewPopup.isLoaded(activity, id_ads);
		int numberCount =  ((BigcoinApplication) activity.getApplication())
				.getCountViewPopup(id_ads);
		
		// A cached count of zero means the server must decide. Any positive count is spent by one
		// here, on the constructing thread, before run() starts, when the ad is loaded. For example,
		// a stored 3 becomes 2 and the ad is shown without a request.
		if (numberCount ==0) {
			isCheckServer = true;
		}else if (loadAds) {
			isCheckServer = false;
			canClick = true;
			numberCount = numberCount-1;
			((BigcoinApplication) activity.getApplication())
			.setCountViewPopup(numberCount, id_ads);
		}
	}

	@Override
	public void run() {
		if (!loadAds) {
			DialogHDV.showNotify(activity,
					activity.getString(R.string.ads_not_yet), null,
					activity.getString(R.string.ok), null);
		} else {
			if (isCheckServer) {
				// Without a non-empty user id, this branch shows nothing at all, not even the
				// loading dialog.
				if(infoUser != null && infoUser.getId_user()!= null && infoUser.getId_user().length() >0) {
					DialogLoading.showLoading(activity,
							activity.getString(R.string.loading));
					try {
						checkViewPopupUser = network.checkViewPopupUser(activity,
								id_ads, infoUser.getId_user(),
								Long.toString(infoUser.getTime_server()));
					} catch (ConnectTimeoutException | UnknownHostException
							| SocketException | SocketTimeoutException e) {
						DialogErrorNetwork.show(activity);
					} catch (Exception e) {
						e.printStackTrace();
						ToastHDV.show(activity, e.toString());
					}
					// Runs after success or either catch, so the loading dialog closes. After a
					// failure checkViewPopupUser stays null and the block below is skipped.
					DialogLoading.cancel();

					if (checkViewPopupUser != null
							&& checkViewPopupUser.getCodeError() == Constant.VALUE_SUCCESS) {
						canClick = checkViewPopupUser.isStatus();
						((BigcoinApplication) activity.getApplication())
						.setCountViewPopup(checkViewPopupUser.getNumber_remain(), id_ads);
						if (!canClick) {
							message = checkViewPopupUser.getMessage();
							showDialogError();
						} else {
							showViewPopup();
						}
					} 
				}
			} else {
				showViewPopup();

			}
		}
	}

	private void showDialogError() {
		DialogHDV.showNotify(activity, message, null,
				activity.getString(R.string.ok), null);
	}

	private void showViewPopup() {
		// The ad is shown through runOnUiThread because run() executes on this worker thread.
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
				
            	AdsViewPopup.showAds(activity, new CallbackAdsHDV() {
					
					@Override
					public void onNotClick() {
						if (callbackAdsListViewPopup != null) {
							callbackAdsListViewPopup.finishViewPopup();
						}
						
					}
									
					
					@Override
					public void onAdsClicked() {
						// The click is reported on a separate thread, so this callback does not
						// wait for the network call.
						trackingClickViewPopup(id_ads);											
						if (callbackAdsListViewPopup != null) {
							callbackAdsListViewPopup.finishViewPopup(); 
						}
					}
					
					@Override
					public void onAdsOpened() {
						// Opening the ad, not clicking it, is what starts the coin update for this
						// id.
						viewAdsSuccessAction();
					}
				}, id_ads);
            }			
		});
	}

	private void viewAdsSuccessAction() {
		try {
			ThreadUpdateCoinViewPopup threadUpdateCoinViewPopup = new ThreadUpdateCoinViewPopup(
					activity, id_ads);
			threadUpdateCoinViewPopup.start();
		} catch (Exception e) {
		}
	}

	private void trackingClickViewPopup(final String idListAds) {
		Thread thread = new Thread() {
			public void run() {
				try {

					network.trackingClickViewPopup(activity,
							infoUser.getId_user(),
							Long.toString(infoUser.getTime_server()), idListAds);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Implemented by the caller to learn that the popup flow ended, either by a click or by a
	 * close without one.
	 */
	public interface CallbackAdsListViewPopup {
		public void finishViewPopup();
	}
}
