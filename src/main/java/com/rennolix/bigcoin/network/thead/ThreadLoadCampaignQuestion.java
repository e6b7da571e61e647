/*
 * Fetches the question for one campaign in the background and, on success, opens a
 * GetCoinAskFragment built from the detail fragment's tab fragment, the campaign and the returned
 * question. With no user or an empty user id, it cancels loading and returns without a request. A
 * server error code shows a DialogHDV notice, network exceptions open DialogErrorNetwork, and
 * other exceptions are printed and shown in a toast. Every path past the user check ends with
 * DialogLoading.cancel().
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinAskFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDetailFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.QuestionCampaign;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadLoadCampaignQuestion extends Thread {

	private GetCoinDetailFragment fragment;
	private HDVNetwork network;
	private MainActivity activity;
	private CampaignItem campaignItem;

	public ThreadLoadCampaignQuestion(GetCoinDetailFragment fragment, CampaignItem campaignItem) {
		this.fragment = fragment;
		this.campaignItem = campaignItem;
		// Cast to MainActivity because run() calls nextFragment() on it.
		this.activity = (MainActivity) fragment.getActivity();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		InfoUser infoUser = activity.getInfoUser();

		if (infoUser == null || infoUser.getId_user() == null || infoUser.getId_user().length() <= 0) {
			DialogLoading.cancel();
			return;
		}

		try {
			QuestionCampaign item = network.getCampaignQuestion(activity, infoUser.getId_user(), infoUser.getTime_server(), campaignItem.getCampaign_id());
			if (item.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity, item.getMessageError(), null, activity.getString(R.string.ok), null);
			} else {
				// The local name fragment shadows the field; this.fragment is the detail fragment
				// that supplies the tab fragment.
				GetCoinTabFragment fragmentTabGetCoin = this.fragment.getFragmentTabGetCoin();
				GetCoinAskFragment fragment = new GetCoinAskFragment(fragmentTabGetCoin, campaignItem, item);
				// nextFragment() is called directly from this thread, not through runOnUiThread.
				activity.nextFragment(fragment);
			}
		} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}

		// Reached after success, a server error or any caught exception.
		DialogLoading.cancel();
	}
}
