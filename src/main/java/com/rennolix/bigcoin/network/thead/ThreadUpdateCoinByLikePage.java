/*
 * Claims the coin reward for liking a Facebook page through changeCost with the like_fanpage
 * action and the page id. Either constructor works because only idPage, the activity, its user and
 * network reach the call. A success code clears the saved focused page, shows the server message
 * and reloads the coins; any other code shows nothing. Network exceptions show the network dialog
 * and other exceptions a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinMoreFragment;
import com.rennolix.bigcoin.global.ActionChangeEnum;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadUpdateCoinByLikePage extends Thread {

	/**
	 * Preference key cleared after a successful claim.
	 */
	private static final String KEY_FOCUSED_PAGE_ID = "focused_page_id";

	GetCoinMoreFragment fragment;
	BaseActivity activity;
	HDVNetwork network;
	FacebookFanpageInfo info;
	ResultChangerCost result;
	InfoUser infoUser;
	String idPage;

	public ThreadUpdateCoinByLikePage(BaseActivity activity, FacebookFanpageInfo info) {
		super();
		this.activity = activity;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		this.info = info;
		this.idPage = info.getId();
	}

	/**
	 * The fragment must be attached here, as its activity is read at once.
	 */
	public ThreadUpdateCoinByLikePage(GetCoinMoreFragment fragment, String idPage) {
		super();
		this.fragment = fragment;
		this.activity = (BaseActivity) fragment.getActivity();
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		this.idPage = idPage;
	}

	@Override
	public void run() {
		super.run();

		// No loading dialog is stacked over a DialogHDV that is already open.
		if (!DialogHDV.isShowing()) {
			showLoadingDialog();
		}

		try {

			result = network.changeCost(activity, infoUser, ActionChangeEnum.like_fanpage, idPage, null);

			// Hidden before the result dialog so the two do not overlap.
			hideLoadingDialog();

			if (result != null && result.getCodeError() == Constant.VALUE_SUCCESS) {

				clearFocusedPage();

				DialogHDV.showNotify(activity, result.getMessage(), null, activity.getString(R.string.ok), null);
				new ThreadReloadCoin(activity).start();
			}

		} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);

		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}

		// Runs after both catch blocks too, so the exception paths also close the loading dialog;
		// it is called from this thread, not posted to the UI thread.
		hideLoadingDialog();
	}

	private void hideLoadingDialog() {
		DialogLoading.cancel();
	}

	private void showLoadingDialog() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
	}

	private void clearFocusedPage() {
		SharedPreferencesGlobalUtil.setValue(activity, KEY_FOCUSED_PAGE_ID, null);
	}
}
