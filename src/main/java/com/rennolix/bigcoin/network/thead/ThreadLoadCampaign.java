/*
 * Loads the logged-in user's campaigns in the background and fills the install, open and share
 * adapters of GetCoinTabFragment's child fragments. run() checks the user id, re-checks the
 * activity and calls HDVNetwork.getListCampaign. On success it filters the install list and
 * reports each dropped blacklisted app in its own thread. It also removes hidden apps from the
 * open list, then posts the refill of all three adapters to the UI thread. Afterwards it clears
 * the fragment's reference to this thread and refreshes every tab. infoUser is shared with the
 * reporting threads.
 */
package com.rennolix.bigcoin.network.thead;

import android.os.Build;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.adapter.GetCoinAdapter;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;
import com.rennolix.bigcoin.global.AppPackageManager;
import com.rennolix.bigcoin.global.AppRemoveManager;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.CampaignList;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadLoadCampaign extends Thread {

	private GetCoinTabFragment fragment;
	private HDVNetwork network;
	private BaseActivity activity;
	/**
	 * Kept as a field so the threads started by isBlackListApp() can read the user id and server
	 * time.
	 */
	private InfoUser infoUser;

	public ThreadLoadCampaign(GetCoinTabFragment fragment) {
		this.fragment = fragment;
		activity = (BaseActivity) fragment.getActivity();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		infoUser = activity.getInfoUser();
		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {
			CampaignList campaignList;
			ArrayList<CampaignItem> listCampaign;
			try {
				// Re-read from the fragment, so the lifecycle check tests the current activity.
				activity = (BaseActivity) fragment.getActivity();

				// A destroyed or finishing activity returns at once. This also skips the final
				// block, so setThreadLoadCampaign(null) is not called on this path.
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
					return;
				}

				campaignList = network.getListCampaign(activity, infoUser.getId_user(), infoUser.getTime_server());

				if (campaignList.getCodeError() != Constant.VALUE_SUCCESS) {
					DialogHDV.showNotify(activity, campaignList.getMessageError(), null, activity.getString(R.string.ok), null);
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}

					ArrayList<String> listBlack = AppPackageManager.getListAppBlackList(activity);
					listCampaign = campaignList.getListItemInstall();
					// Removing by index needs i-- so the item that moves into slot i is checked
					// next. For example, with [A (share_bonus 1), B], A is removed, i goes to -1
					// and then 0, and B is checked.
					for (int i = 0; i < listCampaign.size(); i++) {
						CampaignItem campaignItem = listCampaign.get(i);
						if (campaignItem.getShare_bonus() == 1) {
							listCampaign.remove(campaignItem);
							i--;
						} else {
							String packageName = campaignItem.getScheme();
							if (listBlack.contains(packageName)) {
								// A blacklisted app is dropped and reported only when both waiting
								// and user_click are 0. Otherwise it stays in the list and its
								// package is removed from the local blacklist.
								if (campaignItem.getWaitting() == 0 && campaignItem.getUser_click() == 0) {
									listCampaign.remove(campaignItem);
									i--;
									isBlackListApp(campaignItem);
								} else {
									AppPackageManager.deleteAppBlackList(activity, packageName);
								}
							}
						}
					}

					// Called from this thread after filtering but before the posted refill; the
					// final block refreshes the tab again.
					fragment.getFragmentGetCoinInstall().updateListCampaign();

					ArrayList<String> listHiden = AppRemoveManager.getListAppHiden(activity);
					ArrayList<CampaignItem> listOpenDaily = campaignList.getListItemOpen();
					for (int i = 0; i < listOpenDaily.size(); i++) {
						CampaignItem campaignItem = listOpenDaily.get(i);
						String packageName = campaignItem.getScheme();
						// Same index rule as above: i-- makes the item that moved into slot i get
						// checked.
						if (listHiden.contains(packageName)) {
							listOpenDaily.remove(i);
							i--;
						}
					}

					// Each adapter is filled in its own try, so a failure in one tab leaves the
					// other tabs filled. The lists are the adapters' own: they are filled on the UI
					// thread, ahead of the refreshes posted below.
					activity.runOnUiThread(new Runnable() {
					public void run() {
					// Each adapter is filled in its own try, so a failure in one leaves the others
					// filled, and errors are dropped silently.
					try {
						GetCoinAdapter adapter = fragment.getFragmentGetCoinInstall().getAdapter();
						ArrayList<CampaignItem> list = adapter.getListItem();
						list.clear();
						list.addAll(listCampaign);
					} catch (Exception e) {
					}

					try {
						ArrayList<CampaignItem> listTempOpen = campaignList.getListItemOpen();
						GetCoinAdapter adapterOpen = fragment.getFragmentGetCoinOpen().getAdapter();
						ArrayList<CampaignItem> listOpen = adapterOpen.getListItem();
						listOpen.clear();
						listOpen.addAll(listTempOpen);
					} catch (Exception e) {
					}

					try {
						// The share list is copied as returned; no filtering is applied to it in
						// this class.
						ArrayList<CampaignItem> listTempShare = campaignList.getListItemShare();
						GetCoinAdapter adapterShare = fragment.getFragmentGetCoinShare().getAdapter();
						ArrayList<CampaignItem> listShare = adapterShare.getListItem();
						listShare.clear();
						listShare.addAll(listTempShare);
					} catch (Exception e) {
					}
					}
					});

				}
			} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
				DialogErrorNetwork.show(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Runs after success, a server error or a caught exception. Any failure is dropped
				// silently and stops the calls after it.
				fragment.setThreadLoadCampaign(null);
				fragment.getFragmentGetCoinInstall().updateListCampaign();
				fragment.getFragmentGetCoinOpen().updateListCampaign();
				fragment.getFragmentGetCoinShare().updateListCampaign();
				fragment.getFragmentGetCoinInstall().loadVideoYoutube();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reports one removed blacklisted package from its own thread, so the filtering loop does not
	 * wait on the network. Failures are only printed.
	 */
	private void isBlackListApp(final CampaignItem campaignItem) {
		new Thread() {
			@Override
			public void run() {
				try {
					network.logBlackListApp(activity, infoUser.getId_user(), infoUser.getTime_server(), campaignItem.getScheme());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
