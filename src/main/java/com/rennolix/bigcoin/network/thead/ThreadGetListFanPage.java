/*
 * Fetches the fan page list for the current user on a worker thread while the loading dialog is
 * shown, then hands it to ThreadGetLikedPages for the like check. Network errors show the network
 * dialog and other errors are printed; both hide the dialog and stop before the like check. The
 * constructor chosen for ThreadGetLikedPages depends on whether a fragment and a focused page are
 * set.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.reward.LikeFBFanpageListFragment;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.LogUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetListFanPage extends Thread {

	InfoUser infoUser;
	HDVNetwork network;
	BaseActivity activity;
	/**
	 * Starts as an empty list so it is never null before the fetch replaces it.
	 */
	ArrayList<FacebookFanpageInfo> listPage = new ArrayList<FacebookFanpageInfo>();
	LikeFBFanpageListFragment fragment;
	FacebookFanpageInfo focusedPage;

	public ThreadGetListFanPage(BaseActivity activity) {
		this.activity = activity;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		super.run();

		showLoadingDialog();
		try {
			listPage = network.getListFanpage(activity, infoUser);
		} catch (ConnectTimeoutException | UnknownHostException
				| SocketException | SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
			hideLoadingDialog();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			hideLoadingDialog();
			return;
		}
		
		// The loading dialog is not hidden here; the ThreadGetLikedPages thread started below
		// closes it.
		if (fragment != null){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					fragment.updateView(listPage);
				}
			});
			
			// A focused page selects the three-argument constructor, so that page's like is
			// checked and rewarded.
			if (focusedPage != null) {
				new ThreadGetLikedPages(fragment, listPage, focusedPage)
						.start();
			} else
				new ThreadGetLikedPages(fragment, listPage).start();
		} else {
			LogUtils.log("get list page with activity");
			// Without a fragment, the like check gets the activity, and ThreadGetLikedPages pushes
			// a new list fragment itself.
			new ThreadGetLikedPages(activity, listPage).start();
		}
	
	}

	private void showLoadingDialog() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
	}

	private void hideLoadingDialog() {
		DialogLoading.cancel();
	}

	public FacebookFanpageInfo getFocusedPage() {
		return focusedPage;
	}

	/**
	 * Must be called before start() for run to pass the page on.
	 */
	public void setFocusedPage(FacebookFanpageInfo focusedPage) {
		this.focusedPage = focusedPage;
	}

}
