/*
 * Claims the coin reward for a YouTube channel subscription through changeCost with the subscribe
 * action and the channel id. The loading dialog is hidden after the call and in both catch blocks,
 * posted to the UI thread each time. A success code shows the server message, clears the saved
 * focused channel and reloads the coins; any other code shows nothing. Network exceptions show the
 * network dialog and other exceptions a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.ActionChangeEnum;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadUpdateCoinBySubscribe extends Thread {

	BaseActivity activity;
	HDVNetwork network;
	YoutubeChannelInfo info;
	InfoUser infoUser;
	ResultChangerCost result;

	public ThreadUpdateCoinBySubscribe(BaseActivity activity, YoutubeChannelInfo info) {
		super();
		this.activity = activity;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		this.info = info;
	}

	@Override
	public void run() {
		super.run();

		try {

			result = network.changeCost(activity, infoUser, ActionChangeEnum.subscribe, info.getId(), null);

			// Hidden before the result dialog, so the loading dialog opened by
			// ThreadSubscribeChannel closes whatever the result code is.
			hideLoadingDialog();

			if (result != null && result.getCodeError() == Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity, result.getMessage(), null, activity.getString(R.string.ok), null);
				clearCache();
				new ThreadReloadCoin(activity).start();
			}

		} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
			hideLoadingDialog();
			DialogErrorNetwork.show(activity);

		} catch (Exception e) {
			e.printStackTrace();
			hideLoadingDialog();
			ToastHDV.show(activity, e.toString());
		}
	}

	/**
	 * Unlike the like-page thread, the cancel is posted to the UI thread instead of called from
	 * this thread.
	 */
	private void hideLoadingDialog() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogLoading.cancel();
			}
		});
	}

	private void clearCache() {
		// Clearing the saved channel id after a successful claim means it is not picked up again.
		SharedPreferencesGlobalUtil.setValue(activity, "key_focused_channel_id", null);
	}
}
