/*
 * Asks the server, on a worker thread and under a loading dialog, whether the user may watch the
 * video ad described by an AdsInfoItem. A success reply with a true status shows the video through
 * AdsWatchVideoUtils on the UI thread, and a false status shows the server's message. Network
 * exceptions show the network error dialog, and other exceptions show a toast with the exception
 * text.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.model.CheckWatchAds;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.LogUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadCheckWatchAds extends Thread {
	private BaseActivity activity;
	private String id_ads;
	private CheckWatchAds checkWatchAds = null;
	private InfoUser infoUser;
	private HDVNetwork network;

	private String message;
	private AdsInfoItem adsInfoItem;

	public ThreadCheckWatchAds(BaseActivity activity, AdsInfoItem adsInfoItem) {
		super();
		this.activity = activity;
		this.adsInfoItem = adsInfoItem;
		this.id_ads = adsInfoItem.getId();
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		// Default text, replaced by the server's message before showDialogError is called.
		message = activity.getString(R.string.cant_watch_ads);
	}

	@Override
	public void run() {

			DialogLoading.showLoading(activity,
					activity.getString(R.string.loading));
			// The loading dialog is already showing, so both branches below must cancel it.
			if(infoUser != null && infoUser.getId_user()!= null && infoUser.getId_user().length() >0) {
				try {
					checkWatchAds = network.checkWatchAds(activity, id_ads,
							infoUser.getId_user(),
							Long.toString(infoUser.getTime_server()));
				} catch (ConnectTimeoutException | UnknownHostException
						| SocketException | SocketTimeoutException e) {
					DialogErrorNetwork.show(activity);
				} catch (Exception e) {
					e.printStackTrace();
					ToastHDV.show(activity, e.toString());
				}
				// Reached after success or either catch. A failed request leaves checkWatchAds
				// null, so nothing further follows the error dialog or toast.
				DialogLoading.cancel();
				if (checkWatchAds != null && checkWatchAds.getCodeError() == Constant.VALUE_SUCCESS) {
					LogUtils.log(Boolean.toString(checkWatchAds.isStatus()));
					boolean canClick = checkWatchAds.isStatus();
					if (!canClick) {
						message = checkWatchAds.getMessage();
						showDialogError();
					} else {
						showAdsWatch();
					}
				} 
			} else {
				DialogLoading.cancel();
			}
	}

	private void showDialogError() {
		DialogHDV.showNotify(activity, message, null,
				activity.getString(R.string.ok), null);
	}

	private void showAdsWatch() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The cast requires the activity passed to the constructor to be a MainActivity;
				// any other BaseActivity throws ClassCastException here on the UI thread.
				AdsWatchVideoUtils.getInstance().showVideoAds((MainActivity) activity, adsInfoItem);
			}
		});
	}
}
