/*
 * Reports to the server that the user watched a YouTube campaign video for time_play, with a
 * loading dialog shown during the request. On a success code it starts ThreadReloadCoin and shows
 * the server's message with the caller's callback; on an error code it shows the error message
 * with no callback. The loading dialog is closed at the end whether the request succeeds, fails or
 * throws an Exception.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadLogBonusViewVideoYoutube extends Thread {

	private MainActivity activity;
	private InfoUser infoUser;
	private int time_play;
	private String id_cam;
	private HDVNetwork network;
	private DialogHDVCallback callback;

	public ThreadLogBonusViewVideoYoutube(MainActivity activity, String id_cam, 
			int time_play, DialogHDVCallback callback) {
		this.activity = activity;
		this.id_cam = id_cam;
		this.time_play = time_play;
		this.callback = callback;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
		try {
			ResultChangerCost result = network.logBonusViewVideoYoutube(activity, infoUser.getId_user(), id_cam, time_play, infoUser.getTime_server());
			// A null result shows no dialog; only the loading dialog is closed.
			if (result != null) {
				if (result.getCodeError() == Constant.VALUE_SUCCESS) {

					// Coin reloading runs on its own thread, in parallel with the dialog below.
					new ThreadReloadCoin(activity).start();

					// The caller's callback is attached only here, so it can only be triggered
					// after a reward was logged.
					DialogHDV.showNotify(activity, result.getMessage(), null, "OK", callback);
				} else {
					DialogHDV.showNotify(activity, result.getMessageError(), null, "OK", null);
				}
			}
		} catch (ConnectTimeoutException | UnknownHostException | SocketException
				| SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogLoading.cancel();
	}

}
