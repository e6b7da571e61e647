/*
 * Calls reloadCoin on a background thread with the stored user's id and server time. On success it
 * writes coin and total_coin into that same InfoUser, saves it with setInfoUser, and only then
 * updates the top bar on the UI thread. Any codeError other than Constant.VALUE_SUCCESS stops it
 * with the user untouched.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.model.CoinItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.LogUtils;

/**
 * Reloads the user's balance after a bonus: the coins go into the stored user and, on a
 * MainActivity, into the top bar. Failures are only logged.
 */
public class ThreadReloadCoin extends Thread {

	private BaseActivity activity;
	private HDVNetwork network;
	private InfoUser infoUser;

	public ThreadReloadCoin(BaseActivity activity) {
		this.activity = activity;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		try {
			// The network call blocks, which is why it runs in run() and not on the UI thread.
			final CoinItem item = network.reloadCoin(activity, infoUser.getId_user(), String.valueOf(infoUser.getTime_server()));
			if (item.getCodeError() != Constant.VALUE_SUCCESS) {
				LogUtils.logRed("ThreadReloadCoin", item.getCodeError() + " " + item.getMessageError());
				return;
			}
			infoUser.setCoin(item.getCoin());
			infoUser.setTotal_coin(item.getTotal_coin());
			// Saved before the UI step, so the stored balance is current even when the activity is
			// not a MainActivity.
			activity.setInfoUser(infoUser);
			if (activity instanceof MainActivity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity) activity).setCoin(item.getCoin());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
