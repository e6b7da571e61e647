/*
 * Reports a lucky-spin bonus through changeCost with the lucky action and the bonus string as the
 * value. Any non-null reply's message is shown whether or not it succeeded, and only a success
 * code also reloads the coins. No loading dialog is handled here.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.ActionChangeEnum;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadUpdateCoinByRotate extends Thread {

	BaseActivity activity;
	String bonus;
	HDVNetwork network;
	InfoUser infoUser;
	ResultChangerCost result;

	public ThreadUpdateCoinByRotate(BaseActivity activity, String bonus) {
		super();
		this.activity = activity;
		this.bonus = bonus;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		super.run();

		try {

			result = network.changeCost(activity, infoUser, ActionChangeEnum.lucky, bonus, null);

			// A null reply shows nothing and reloads nothing.
			if (result != null) {

				if (result.getCodeError() == Constant.VALUE_SUCCESS) {
					// Coins reload on their own thread, so the message below does not wait for it.
					new ThreadReloadCoin(activity).start();
				}

				DialogHDV.showNotify(activity, result.getMessage(), null, activity.getString(R.string.ok), null);
			}

		} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);

		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}
	}

}
