/*
 * Fetches the YouTube channel list for the current user on a worker thread while the loading
 * dialog is shown, then starts ThreadGetSubscribedYoutube with that list. Network errors show the
 * network dialog and other errors are printed; both hide the dialog and stop there.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.fragment.reward.YoutubeChannelListFragment;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetListYoutubeChannel extends Thread {

	InfoUser infoUser;
	HDVNetwork network;
	BaseActivity activity;
	/**
	 * Starts as an empty list so it is never null before the fetch replaces it.
	 */
	ArrayList<YoutubeChannelInfo> listChannel = new ArrayList<>();
	YoutubeChannelListFragment fragment;
	DailyRewardFragment dailyRewardFragment;

	public ThreadGetListYoutubeChannel(DailyRewardFragment fragment) {
		// Only dailyRewardFragment is set here, which leaves fragment null so run picks the
		// DailyRewardFragment constructor.
		dailyRewardFragment = fragment;
		activity = (BaseActivity) fragment.getActivity();
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	public ThreadGetListYoutubeChannel(YoutubeChannelListFragment fragment) {
		this.fragment = fragment;
		activity = (BaseActivity) fragment.getActivity();
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		// Catches anything thrown by showing the dialog or by the steps after the fetch.
		try {
			showLoadingDialog();

			try {
				listChannel = network.getListYoutubeChannel(activity, infoUser);
			} catch (ConnectTimeoutException | UnknownHostException
					| SocketException | SocketTimeoutException e) {
				// Connection, host lookup, socket and timeout failures get the network dialog; any
				// other exception is only printed.
				DialogErrorNetwork.show(activity);
				hideLoadingDialog();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				hideLoadingDialog();
				return;
			}

			// This path does not close the loading dialog. The fetched list is passed on even when
			// it is empty, with the fragment this thread was built from.
			try {
				(fragment != null ? new ThreadGetSubscribedYoutube(fragment, listChannel)
						: new ThreadGetSubscribedYoutube(dailyRewardFragment, listChannel)).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoadingDialog() {
		DialogLoading.showLoading(activity,
				activity.getString(R.string.loading));
	}

	private void hideLoadingDialog() {
		DialogLoading.cancel();
	}

}
