/*
 * Reports how long a game campaign's app was open so the server can check a play-game bonus, and
 * reads the answer in the same response model as the install check. A server error shows its
 * message. When the bonus is granted, coins are reloaded on another thread. A nonzero check status
 * also marks the campaign tab for reload, removes the app's scheme from AppOpenChecker's in-memory
 * data and from AppOpenManager's stored data, and records a history change. Network failures open
 * the network-error dialog, and other exceptions become a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDetailFragment;
import com.rennolix.bigcoin.global.AppOpenManager;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.CheckBonusInstallApp;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.receiver.AppOpenChecker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadCheckBonusPlayGame extends Thread {

	private CampaignItem campaignItem;

	private int time_open_app;

	private String id_campaign;

	private BaseActivity activity;
	private HDVNetwork network;

	private GetCoinDetailFragment fragment;

	/**
	 * The open time is passed to the server as given; this class does not check or convert it.
	 */
	public ThreadCheckBonusPlayGame(GetCoinDetailFragment fragment, CampaignItem campaignItem, int time_open_app) {
		this.fragment = fragment;
		this.campaignItem = campaignItem;
		this.time_open_app = time_open_app;

		id_campaign = campaignItem.getCampaign_id();

		activity = (BaseActivity) fragment.getActivity();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));

		InfoUser infoUser = activity.getInfoUser();

		// With no logged-in user id, nothing is sent and only the loading dialog is closed.
		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {
			try {
				CheckBonusInstallApp item = network.checkBonusPlayGame(activity, infoUser.getId_user(), infoUser.getTime_server(), id_campaign, time_open_app);

				if (item.getCodeError() != Constant.VALUE_SUCCESS) {
					DialogHDV.showNotify(activity, item.getMessageError(), null, activity.getString(R.string.ok), null);
				} else {

					if (item.getCode() == Constant.VALUE_SUCCESS) {
						// cap nhat lai coin
						try {
							new ThreadReloadCoin(activity).start();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// cap nhat lai list
						try {
							// Both stores are cleared only when the status is nonzero, so a zero
							// status keeps tracking the app's open time.
							if (item.getStatus_check_bonus() != 0) {
								fragment.getFragmentTabGetCoin().setIsReloadCampaign(true);

								// Xoa tam trong bo nho khoi AppOpenChecker
								AppOpenChecker.deleteItem(campaignItem.getScheme());

								// Xoa trong sharedPreferences AppOpenManager
								AppOpenManager.deleteItem(activity, campaignItem.getScheme());

								((MainActivity) activity).setChangeHistory();
							}
						} catch (Exception e) {
							// A failure during cleanup is only printed; the steps after the
							// failing call are skipped, but the message below is still shown.
							e.printStackTrace();
						}
					}

					DialogHDV.showNotify(activity, item.getMessage(), null, activity.getString(R.string.ok), null);
				}
			} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
				// These four connection errors are caught before the general handler, so they show
				// the network dialog and no exception toast.
				DialogErrorNetwork.show(activity);
			} catch (Exception e) {
				e.printStackTrace();

				ToastHDV.show(activity, e.toString());
			}
		}

		DialogLoading.cancel();
	}
}
