/*
 * Claims an open-app campaign bonus for the logged-in user. It first looks up when the campaign's
 * app was uninstalled and sends that time in seconds, along with the campaign's coin value. A
 * server error shows its message; error code 10211 also adds the app's scheme to the hidden-app
 * list and marks the campaign tab for reload. When the bonus is granted, coins are reloaded on
 * another thread and the tab is marked for reload. Network failures open the network-error dialog,
 * and other exceptions become a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDetailFragment;
import com.rennolix.bigcoin.global.AppRemoveManager;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.AppRemoveReceiverItem;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.CheckBonusOpenApp;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadCheckBonusOpenApp extends Thread {

	private CampaignItem itemApp;

	private String id_campaign;

	private int coin;

	private BaseActivity activity;
	private HDVNetwork network;

	private GetCoinDetailFragment fragment;

	public ThreadCheckBonusOpenApp(GetCoinDetailFragment fragment, CampaignItem itemApp) {
		this.fragment = fragment;
		this.itemApp = itemApp;

		id_campaign = itemApp.getId();
		// The coin amount is copied from the campaign when the thread is built and sent unchanged
		// with the request.
		coin = itemApp.getCoin();

		activity = (BaseActivity) fragment.getActivity();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));

		InfoUser infoUser = activity.getInfoUser();

		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {
			try {

				// get time uninstaled
				int time_uninstall = 0;

				// The first removed-app entry whose package name equals the campaign scheme wins.
				// If none matches, 0 is sent.
				ArrayList<AppRemoveReceiverItem> listRemoved = AppRemoveManager.getListAppRemoved(activity);
				for (int i = 0; i < listRemoved.size(); i++) {
					if (listRemoved.get(i).getPackageName().equals(itemApp.getScheme())) {
						// Division by 1000 drops the remainder, so a stored 5500 is sent as 5.
						time_uninstall = (int) (listRemoved.get(i).getTimeUninstall() / 1000);

						break;
					}
				}

				CheckBonusOpenApp item = network.checkBonusOpenApp(activity, infoUser.getId_user(), infoUser.getTime_server(), id_campaign, time_uninstall, coin);

				if (item.getCodeError() != Constant.VALUE_SUCCESS) {
					DialogHDV.showNotify(activity, item.getMessageError(), null, activity.getString(R.string.ok), null);

					// neu server bao loi 10211 thi an app di de khong hien thi nua
					if (item.getCodeError() == 10211) {
						// The scheme is added only if missing, so repeated 10211 responses leave
						// one entry in the hidden list.
						ArrayList<String> listHiden = AppRemoveManager.getListAppHiden(activity);

						if (!listHiden.contains(itemApp.getScheme())) {
							listHiden.add(itemApp.getScheme());
							AppRemoveManager.setListAppHiden(activity, listHiden);
						}

						fragment.getFragmentTabGetCoin().setIsReloadCampaign(true);
					}
				} else {

					if (item.getCode() == Constant.VALUE_SUCCESS) {
						// cap nhat lai coin
						try {
							new ThreadReloadCoin(activity).start();
							// This is in the same try as the coin reload, so if that thread fails
							// to start, the tab is not marked for reload.
							fragment.getFragmentTabGetCoin().setIsReloadCampaign(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Shown whenever the error code is success, including when the bonus code says
					// no coins were granted.
					DialogHDV.showNotify(activity, item.getMessage(), null, activity.getString(R.string.ok), null);
				}
			} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
				DialogErrorNetwork.show(activity);
			} catch (Exception e) {
				e.printStackTrace();

				ToastHDV.show(activity, e.toString());
			}
		}

		DialogLoading.cancel();
	}
}
