/*
 * Asks the server to check an install-app campaign bonus for the logged-in user, sending an
 * optional verification question id and answer. A response code that is not success shows the
 * server's error message. The one exception is code 969 on a question-verified campaign from the
 * detail screen: that starts ThreadLoadCampaignQuestion for the same campaign and returns. When
 * the bonus is granted, the coin balance is reloaded on another thread, and a nonzero check status
 * marks the campaign tab for reload and records a history change. Network failures open the
 * network-error dialog, and other exceptions become a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinAskFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDetailFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.CheckBonusInstallApp;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadCheckBonusInstallApp extends Thread {

	private CampaignItem campaignItem;

	private String question_id;
	private String question_answer;

	private String id_campaign;

	private BaseActivity activity;
	private HDVNetwork network;

	private BaseFragment fragment;

	public ThreadCheckBonusInstallApp(BaseFragment fragment, CampaignItem campaignItem, String question_answer, String question_id) {
		this.fragment = fragment;
		this.campaignItem = campaignItem;
		this.question_answer = question_answer;
		this.question_id = question_id;

		// This check uses the campaign id field; the open-app check uses the item id instead.
		id_campaign = campaignItem.getCampaign_id();

		// Cast to BaseActivity here; later steps cast it again to MainActivity, so those steps
		// need the fragment to sit in a MainActivity.
		activity = (BaseActivity) fragment.getActivity();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));

		InfoUser infoUser = activity.getInfoUser();

		// With no logged-in user id, no request is made and only the loading dialog is closed.
		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {
			try {
				CheckBonusInstallApp item = network.checkBonusInstallApp(activity, infoUser.getId_user(), infoUser.getTime_server(), id_campaign, question_answer, question_id);

				if (item.getCodeError() != Constant.VALUE_SUCCESS) {
					// All three conditions must hold; a 969 from the ask screen or from a campaign
					// without question verification falls through to the error dialog.
					if (campaignItem.getUse_question_verify() == 1 && GetCoinDetailFragment.class.isInstance(fragment) && item.getCodeError() == 969) {
						// cap nhat lai cau hoi
						new ThreadLoadCampaignQuestion((GetCoinDetailFragment) fragment, campaignItem).start();
						return;
					}

					DialogHDV.showNotify(activity, item.getMessageError(), null, activity.getString(R.string.ok), null);
				} else {

					// A success error code only means the request worked; this second code decides
					// whether a bonus was granted. If it was not, the message is still shown but
					// coins and lists stay as they are.
					if (item.getCode() == Constant.VALUE_SUCCESS) {
						// cap nhat lai coin
						try {
							// Starts a separate thread, so the coin reload runs alongside the
							// dialog below; the catch only covers a failure to start that thread.
							new ThreadReloadCoin(activity).start();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// cap nhat lai list
						try {
							// A status of zero leaves the campaign list and history unchanged even
							// though the bonus code was success.
							if (item.getStatus_check_bonus() != 0) {
								if (GetCoinDetailFragment.class.isInstance(fragment)) {
									((GetCoinDetailFragment) fragment).getFragmentTabGetCoin().setIsReloadCampaign(true);
								} else if (GetCoinAskFragment.class.isInstance(fragment)) {
									((GetCoinAskFragment) fragment).getFragmentTabGetCoin().setIsReloadCampaign(true);
								}

								((MainActivity) activity).setChangeHistory();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// hien thong bao
					if (GetCoinDetailFragment.class.isInstance(fragment)) {
						// Only the detail screen and the ask screen get a message; a fragment of
						// any other type finishes with no dialog.
						DialogHDV.showNotify(activity, item.getMessage(), null, activity.getString(R.string.ok), null);
					} else if (GetCoinAskFragment.class.isInstance(fragment)) {
						DialogHDV.showNotify(activity, item.getMessage(), null, activity.getString(R.string.ok), new DialogHDVCallback() {

							@Override
							public void okDialog() {
								((MainActivity) activity).backFirstFragment();
							}

							@Override
							public void cancelDialog() {
							}
						});
					}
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
